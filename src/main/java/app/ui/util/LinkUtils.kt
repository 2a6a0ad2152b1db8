package app.ui.util

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView
import okhttp3.ResponseBody
import java.io.File

/**
 * Links in homework texts and saving of downloaded files.
 */
object LinkUtils {

    /**
     * Shows text in the view with its web links clickable; a tap on a link gives the link to
     * onLinkClick instead of opening it.
     */
    @JvmStatic
    fun setTextWithLinks(textView: TextView, text: String, onLinkClick: (String) -> Unit) {
        val spannable = SpannableString(text)
        Linkify.addLinks(spannable, Linkify.WEB_URLS)
        spannable.getSpans(0, spannable.length, android.text.style.URLSpan::class.java).forEach { span ->
            val start = spannable.getSpanStart(span)
            val end = spannable.getSpanEnd(span)
            val url = span.url
            spannable.removeSpan(span)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = onLinkClick(url)
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = spannable
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Writes a downloaded body to a file of that name in the app's external files folder (the
     * internal one when no external storage is there) and returns it; null when writing fails.
     */
    @JvmStatic
    fun downloadFile(context: Context, body: ResponseBody, fileName: String): File? = try {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        val file = File(dir, File(fileName).name)
        body.byteStream().use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        }
        file
    } catch (e: Exception) {
        null
    }
}
