/*
 * Draws a circular outline in the theme's primary colour with up to two uppercase initials from
 * userName centred inside. Setting userName invalidates the drawable so it redraws. Sizes are
 * taken from the canvas on each draw, and alpha and colour filter are applied to both paints.
 */
package app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import kotlin.math.min
import kotlin.properties.Delegates
import app.auth.session.dpToPx
import app.auth.session.getColorFromAttr
import ru.talrilix.school.R

class AvatarDrawable(context: Context) : Drawable() {
    var userName by Delegates.observable<String?>(null) { _, _, _ -> invalidateSelf() }

    private val strokeWidth: Float = 1.dpToPx().toFloat()

    private val color: Int = context.getColorFromAttr(R.attr.themeColorPrimary)
    private val textPaint = Paint().apply {
        isAntiAlias = true
        color = this@AvatarDrawable.color
        textAlign = Paint.Align.CENTER
    }
    private val strokePaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        color = this@AvatarDrawable.color
        style = Paint.Style.STROKE
        strokeWidth = this@AvatarDrawable.strokeWidth
    }

    private val textBounds = Rect()

    override fun draw(canvas: Canvas) {
        val width = canvas.width
        val height = canvas.height
        val cX = width / 2f
        val cY = height / 2f

        // The radius is half the shorter side minus the stroke width, so a 100x80 canvas gives 40
        // minus the stroke width and the centred stroke stays inside the bounds.
        canvas.drawCircle(cX, cY, min(width, height) / 2f - strokeWidth, strokePaint)

        // prepare text
        val initial: String = when {
            userName.isNullOrBlank() -> "?"
            else -> {
                // Collapsing runs of whitespace before splitting avoids empty words, so "  anna
                // maria lee" gives "AM" and a single word gives one letter; a null or blank name
                // shows "?".
                val words = userName!!.trim().replace("\\s+".toRegex(), " ").split(" ")

                buildString {
                    // append first letter of first word to StringBuilder
                    append(words[0].first().toUpperCase())

                    // if there is a second word and it is not empty
                    words.getOrNull(1)?.let { word ->
                        if (word.isNotEmpty()) {
                            append(word[0].toUpperCase())
                        }
                    }
                }
            }
        }

        // scale text size to be 40 % of canvas size
        textPaint.apply {
            // For an 80-pixel shorter side this gives a text size of 32.
            textSize = (40 * min(width, height) / 100).toFloat()
            getTextBounds(initial, 0, initial.length, textBounds)
        }

        // Ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs are centred vertically on the middle.
        canvas.drawText(
                initial,
                cX,
                height / 2 - (textPaint.run { ascent() + descent() } / 2),
                textPaint
        )
    }

    override fun setAlpha(alpha: Int) {
        textPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        textPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
