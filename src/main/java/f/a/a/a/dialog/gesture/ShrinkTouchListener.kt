/*
 * Expands a ShrinkWidget on a rightward fling and asks it to collapse on a leftward one, using the
 * swipe detection from SwipeTouchListener.
 */
package f.a.a.a.dialog.gesture

import android.content.Context

import ru.talrilix.school.library.widget.shrink.ShrinkWidget

/** Сворачивание виджета [ShrinkWidget] */
class ShrinkTouchListener(private val widget: ShrinkWidget, context: Context, ctx: Context) : SwipeTouchListener(ctx) {

    override fun onFlingRight() {
        super.onFlingRight()

        val tag = this.widget
        if (!tag.isAnimating && tag.state != ShrinkState.EXPANDED) {
            // Set before animateTo, so further flings during the animation are ignored.
            tag.isAnimating = true
            tag.animateTo(ShrinkState.EXPANDED)
        }
    }

    override fun onFlingLeft() {
        super.onFlingLeft()

        widget.collapse()
    }

}
