/*
 * Draws a drawable between RecyclerView items. In vertical lists it goes under each child, and in
 * any other orientation it goes after each child; the last child never gets one. The init block
 * swaps in a custom drawable when a non-zero resource id is given, and onDraw reads it back
 * through the inherited drawable property. Each pass clips to the padding when the list clips to
 * padding and can centre the divider across the list. It also offsets the divider by the child's
 * translation, so it follows item animations.
 */
package f.a.a.a.dialog.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.roundToInt

class DividerDecoration(
  context: Context, private val orientation: Int, @DrawableRes iconId: Int,
  private val centeredDivider: Boolean
) : DividerItemDecoration(context, orientation) {

  /** Границы текущего дочернего элемента */
  private val bounds = Rect()

  /**
   * If no drawable is found for the id, the default divider stays in place.
   */
  init {

    // Заменить существующий значок (если таковой имеется)
    if (iconId != 0) ContextCompat.getDrawable(context, iconId)?.let(this::setDrawable)
  }

  override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
    val divider = this.drawable
    if (parent.layoutManager == null || divider == null) return

    when (orientation) {

      DividerItemDecoration.VERTICAL -> {
        val layoutManager = parent.layoutManager

        if (layoutManager == null) return

        // Saved before clipping and restored after the loop, so the clip does not carry over into
        // later drawing.
        c.save()

        val start: Int
        val end: Int

        if (parent.clipToPadding) {

          start = parent.paddingLeft
          end = parent.width - parent.paddingEnd

          c.clipRect(start, parent.paddingTop, end, parent.height - parent.paddingBottom)
        } else {
          start = 0
          end = parent.width
        }

        // When centeredDivider is true, the divider keeps its intrinsic width and is centred. For
        // example, a span of 0..300 with width 100 gives left 100 and right 200. When false, it
        // stretches from start to end.
        val left = if (centeredDivider) start + (end - start - divider.intrinsicWidth) / 2 else start
        val right = if (centeredDivider) left + divider.intrinsicWidth else end

        val lastChild: Int = parent.childCount - 1

        // With n children this runs over 0..n-2, so the last child gets no divider; with no
        // children the range is empty.
        for (i in 0 until lastChild) {

          val child = parent.getChildAt(i)

          parent.getDecoratedBoundsWithMargins(child, bounds)

          val bottom = bounds.bottom + child.translationY.roundToInt()

          divider.setBounds(left, bottom - divider.intrinsicHeight, right, bottom)
          divider.draw(c)
        }

        c.restore()
      }

      else -> {

        val layoutManager = parent.layoutManager

        if (layoutManager == null) return

        c.save()

        val top: Int
        val bottom: Int

        if (parent.clipToPadding) {

          top = parent.paddingTop
          bottom = parent.height - parent.paddingBottom

          c.clipRect(parent.paddingLeft, top, parent.width - parent.paddingRight, bottom)
        } else {
          top = 0
          bottom = parent.height
        }

        // Integer division rounds odd remainders down: a span of 0..48 with height 7 gives top 20
        // and bottom 27.
        val dividerTop = if (centeredDivider) top + (bottom - top - divider.intrinsicHeight) / 2 else top
        val dividerBottom = if (centeredDivider) dividerTop + divider.intrinsicHeight else bottom

        val lastChild: Int = parent.childCount - 1
        for (i in 0 until lastChild) {
          val child = parent.getChildAt(i)
          parent.getDecoratedBoundsWithMargins(child, bounds)

          val right = bounds.right + child.translationX.roundToInt()

          // The divider's right edge sits on the child's right bound, inside the child's decorated
          // area.
          divider.setBounds(right - divider.intrinsicWidth, dividerTop, right, dividerBottom)
          divider.draw(c)
        }
        c.restore()
      }
    }
  }
}
