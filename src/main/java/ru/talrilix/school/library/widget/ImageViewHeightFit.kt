/*
 * Measures an image from its height: with a drawable, the height is the height spec's size plus
 * five pixels, and the width keeps the drawable's proportions, rounded up.
 */
package ru.talrilix.school.library.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class ImageViewHeightFit(context: Context, set: AttributeSet?) : AppCompatImageView(context, set, 0) {
    // Takes the given height and derives the width from the drawable's aspect ratio
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val drawable = drawable
        if (drawable != null) {
            val gap = 5
            val height = View.MeasureSpec.getSize(heightMeasureSpec) + gap
            // For example, a height spec of 100 gives a height of 105, and a 200×100 drawable then
            // gives a width of 210; the width spec is ignored.
            val width = (height.toFloat() * drawable.intrinsicWidth / drawable.intrinsicHeight).toDouble()
            setMeasuredDimension(Math.ceil(width).toInt(), height)
        }
        else super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
