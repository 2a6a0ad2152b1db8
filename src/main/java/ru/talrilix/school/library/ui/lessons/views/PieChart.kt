/*
 * Draws a donut-style pie chart: each sector fills a wedge sized by its percent, starting at the
 * top and running clockwise, and any unused angle is filled with a background color. setData
 * stores the sectors and builds one paint per sector. onSizeChanged derives the center, radius and
 * a square arc box from the view size. onDraw reads that shared state to draw the wedges, optional
 * dividers and a central hole, all three erased with clearing paints on a software layer.
 */
package ru.talrilix.school.library.ui.lessons.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import java.util.Collections
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * A PieChart View.
 */
class PieChart(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var centerX = 0f
    private var centerY = 0f

    /**
     * Max view dimension. Used to compute arc bounds.
     */
    private var maxSize = 0f

    /**
     * Min view dimension. Used to compute radius.
     */
    private var minSize = 0f
    private var radius = 0f
    /**
     * -90 degrees points straight up, because Canvas angles run clockwise from the positive x
     * axis.
     */
    private val startAngle = -90.0f
    private var arcBounds = RectF()
    /**
     * Hole radius as a percentage of the chart radius, so 85 leaves a ring 15 percent of the
     * radius thick.
     */
    private var holePercent = 85
    /**
     * Divider stroke width in dp, converted to pixels in init.
     */
    private var dividerWidth = 2
    private val sectors = ArrayList<Sector>()
    /**
     * Keyed by Sector, which does not override equals, so lookups match by instance; onDraw
     * expects every entry of sectors to have a paint here.
     */
    private val sectorPaints = HashMap<Sector, Paint>()
    private val holePaint: Paint
    private var backgroundPaint: Paint
    private val dividerPaint: Paint

    /**
     * A special color to fill space between arcs, if they do not span up to 360 degrees.
     */
    var diagramBackgroundColor = (0x22 shl 24) or (0x00 shl 16) or (0x00 shl 8) or 0x00
        set(diagramBackgroundColor) {
            // Packs alpha, red, green and blue bytes into one ARGB int; setting it builds a fresh
            // background paint, then invalidate schedules a redraw.
            field = diagramBackgroundColor
            backgroundPaint = createPaint()
            backgroundPaint.setColor(diagramBackgroundColor)
            invalidate()
        }

    private fun createPaint(): Paint {
        val paint = Paint()
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.isDither = true
        return paint
    }

    private fun createColoredPaint(color: Int): Paint {
        val paint = createPaint()
        paint.setColor(color)
        return paint
    }

    private fun drawDivider(canvas: Canvas, angleInRadians: Double) {
        // One pixel longer than the radius so the erased line reaches past the wedge's outer edge.
        val radius = radius + 1
        val endX = centerX + cos(angleInRadians).toFloat() * radius
        val endY = centerY + radius * sin(angleInRadians).toFloat()
        canvas.drawLine(centerX, centerY, endX, endY, dividerPaint)
    }

    /**
     * Change PieChart data source. Clears previous list of sectors and assigns new values.
     * Colors mappings are recreated, so there is no need to manually invalidate view.
     *
     * @param data List of PieChart sectors.
     */
    fun setData(data: List<Sector>) {
        sectors.clear()
        // Paints are rebuilt together with the list so every sector onDraw visits has one.
        sectorPaints.clear()
        sectors.addAll(data)
        for (sector in sectors) {
            sectorPaints[sector] = createColoredPaint(sector.color)
        }
        invalidate()
    }

    /**
     * Returns unmodifiable view of pie chart data.
     *
     * @return Unmodifiable list of pie chart sectors.
     */
    val data: List<Sector>
        get() = Collections.unmodifiableList(sectors)

    override fun onDraw(canvas: Canvas) {

        var currentAngle = startAngle
        for (sector in sectors) {
            // Percent maps to degrees at 3.6 per point, e.g. 25 percent sweeps 90 degrees.
            val sweepAngle = 3.6f * sector.percent
            val paint = sectorPaints[sector]!!
            canvas.drawArc(arcBounds, currentAngle, sweepAngle, true, paint)

            currentAngle += sweepAngle
        }
        // E.g. sectors totalling 70 percent end at -90 + 252 = 162 degrees, leaving 108 degrees
        // for the background wedge.
        val remainAngle = startAngle + 360.0f - currentAngle

        // fill remaining space
        if (remainAngle > 0) {
            canvas.drawArc(arcBounds, currentAngle, remainAngle, true, backgroundPaint)
        }
        var nextAngle: Float
        currentAngle = startAngle

        // Each sector erases a line at both its start and end angle, so shared boundaries are
        // cleared twice.
        if (showDividers) {
            for (sector in sectors) {
                nextAngle = currentAngle + 3.6f * sector.percent
                val currentAngleRadians = Math.toRadians(currentAngle.toDouble())
                val nextAngleRadians = Math.toRadians(nextAngle.toDouble())
                drawDivider(canvas, currentAngleRadians)
                drawDivider(canvas, nextAngleRadians)

                currentAngle = nextAngle
            }
        }

        // Drawn last so the clearing paint removes the inner part of every wedge; e.g. radius 100
        // gives a hole radius of 85.
        val holeRadius = radius * holePercent / 100
        canvas.drawCircle(centerX, centerY, holeRadius, holePaint)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        viewWidth = width.toFloat()
        viewHeight = height.toFloat()
        minSize = min(viewWidth, viewHeight)
        // The smaller side sets the radius so the circle fits inside the view.
        radius = minSize / 2.0f
        maxSize = max(viewWidth, viewHeight)
        centerX = viewWidth / 2.0f
        centerY = viewHeight / 2.0f

        // compute bounds to draw inscribed in squared
        val paddingHorizontal = maxSize - minSize
        // E.g. 200x300: minSize 200, padding 100, so the box spans 0..200 across and 50..250 down,
        // a 200-pixel square centered vertically.
        if (viewWidth == minSize) {
            // use max height
            arcBounds.left = 0f
            arcBounds.right = viewWidth
            arcBounds.top = paddingHorizontal / 2.0f
            arcBounds.bottom = maxSize - arcBounds.top
        } else {
            // use max width
            arcBounds.left = paddingHorizontal / 2.0f
            arcBounds.right = maxSize - arcBounds.left
            arcBounds.top = 0f
            arcBounds.bottom = viewHeight
        }
    }

    init {
        holePaint = createPaint()
        holePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        // diagramBackgroundColor is declared above this block, so it is already initialized when
        // read here.
        backgroundPaint = createColoredPaint(diagramBackgroundColor)

        dividerPaint = createPaint()
        dividerPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        dividerPaint.setStrokeWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dividerWidth.toFloat(),
                resources.displayMetrics
            )
        )

        // A software layer gives the CLEAR-mode hole and divider paints the view's own pixels to
        // erase.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    var showDividers = true
        set(value) {
            // Only toggles the divider pass in onDraw and triggers a redraw.
            field = value
            invalidate()
        }

    /**
     * Single sector of the PieChart.
     */
    class Sector(
        val percent: Float,
        val color: Int
    ) {

        /**
         * Shows only the percent, e.g. [25.0]; color is left out.
         */
        override fun toString(): String {
            return StringBuilder().append('[').append(percent).append(']').toString()
        }

    }
}
