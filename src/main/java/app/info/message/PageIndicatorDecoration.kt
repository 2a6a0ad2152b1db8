/*
 * Draws a row of short rounded line segments, one per item, centred near the bottom of a paged
 * RecyclerView, and highlights the first visible item. All segments are drawn in the inactive
 * colour first. The active colour then covers the current segment, split between it and the next
 * one by how far the current child has scrolled, eased by an AccelerateDecelerateInterpolator.
 * Sizes are dp values scaled by the system display density.
 */
package app.info.message

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.talrilix.school.R

class PageIndicatorDecoration(context: Context): RecyclerView.ItemDecoration() {
    companion object { val displayDensity = Resources.getSystem().displayMetrics.density }
    private val activeColor = TypedValue().also { context.theme.resolveAttribute(R.attr.colorOnPrimary, it, true) }.data
    private val inactiveColor = context.getColor(R.color.gray_light)
    private val dotWidth = 16 * PageIndicatorDecoration.displayDensity
    private val dotSize = dotWidth.toInt()
    private val strokeWidth = 2 * PageIndicatorDecoration.displayDensity
    private val dotSpacing = 4 * PageIndicatorDecoration.displayDensity
    private val interpolator: Interpolator = AccelerateDecelerateInterpolator()
    private val paint = Paint().apply {
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@PageIndicatorDecoration.strokeWidth
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val itemCount = parent.adapter?.itemCount ?: 0
        if (itemCount <= 1) return
        // For example, at density 2 with three items, 32 px segments and 8 px gaps give 96 + 16 =
        // 112 px, so in a 1080 px wide list startX is 484.
        val totalLength = dotWidth * itemCount
        val paddingBetweenDots = dotSpacing * (if (itemCount - 1 > 0) itemCount - 1 else 0)
        val itemsLength = totalLength + paddingBetweenDots
        val startX = (parent.width - itemsLength) / 2f
        val y = parent.height - dotSize * 2f

        paint.color = inactiveColor

        if (itemCount > 1) {
            val itemWidth = dotWidth + dotSpacing
            var startX = startX
            for (i in 0 until itemCount) {
                c.drawLine(startX, y, startX + dotWidth, y, paint)
                startX += itemWidth
            }
        }
        // Requires a LinearLayoutManager; any other layout manager makes this cast throw.
        val layoutManager = parent.layoutManager as LinearLayoutManager
        val activePosition = layoutManager.run { findFirstVisibleItemPosition() }
        if (activePosition == RecyclerView.NO_POSITION) return
        val activeChild = layoutManager.findViewByPosition(activePosition)
        val left = activeChild?.left?:0
        val width = activeChild?.width ?: 0
        // Progress is how far the first visible child has moved left, as a fraction of its width:
        // left -540 with width 1080 gives 0.5, which the interpolator leaves at 0.5.
        val progress = interpolator.getInterpolation(left * -1 / width.toFloat())
        paint.color = activeColor
        if (itemCount > 1) {
            val itemWidth = dotWidth + dotSpacing
            if (progress == 0f) {
                var activeStart = startX + itemWidth * activePosition
                c.drawLine(activeStart, y, activeStart + dotWidth, y, paint)
            } else {
                var activeStart = startX + activePosition * itemWidth
                // While scrolling, the active segment loses progress times its width from the left
                // and the next segment gains the same amount from its left, so at 0.5 each shows
                // half.
                c.drawLine(activeStart + progress * dotWidth, y, activeStart + dotWidth, y, paint)
                if (activePosition < itemCount - 1) {
                    activeStart = activeStart + itemWidth
                    c.drawLine(activeStart, y, activeStart + progress * dotWidth, y, paint)
                }
            }
        }
    }
}
