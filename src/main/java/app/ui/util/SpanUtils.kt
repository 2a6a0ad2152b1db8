/*
 * Builds two-part colored text: the first text, a space, then the second text, each part in its
 * own color.
 */
package app.ui.util

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import androidx.core.text.inSpans

object SpanUtils {

    /**
     * Returns an immutable copy. The first part also uses the light sans-serif face, and the space
     * between the parts carries no span.
     */
    fun createColoredSpanned(
        firstText: String,
        secondText: String,
        firstColor: Int,
        secondColor: Int
    ): Spanned {
        val result = SpannableStringBuilder()

        result.inSpans(
            ForegroundColorSpan(firstColor),
            TypefaceSpan("sans-serif-light")
        ) {
            append(firstText)
        }

        result.append(" ").inSpans(ForegroundColorSpan(secondColor)) {
            append(secondText)
        }

        return SpannedString(result)
    }

    fun createColoredSpannable(
        firstText: String,
        secondText: String,
        firstColor: Int,
        secondColor: Int
    ): SpannableString {
        // Spans are placed by index. Example: A and BC give "A BC", with the first color over 0 to
        // 1 and the second over 2 to 4, skipping the space. The result stays mutable.
        val fullText = "$firstText $secondText"
        val firstColorSpan = ForegroundColorSpan(firstColor)
        val secondColorSpan = ForegroundColorSpan(secondColor)

        val spannable = SpannableString(fullText)
        spannable.setSpan(firstColorSpan, 0, firstText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(
            secondColorSpan,
            firstText.length + 1,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }
}
