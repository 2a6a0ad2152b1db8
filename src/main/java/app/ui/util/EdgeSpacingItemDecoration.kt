/*
 * Pads each list item with sideSpacing on the left and right and bottomSpacing below. Only the
 * item at adapter position 0 also gets bottomSpacing on top, so the list opens with the same gap
 * as between items.
 */
package app.ui.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Стандартный отступ между элементами списка
 */
class EdgeSpacingItemDecoration(
    private val bottomSpacing: Int = 0,
    private val sideSpacing: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val isFirst = parent.getChildAdapterPosition(view) == 0
        outRect.apply {
            right = sideSpacing
            left = sideSpacing
            bottom = bottomSpacing
            if (isFirst) {
                top = bottomSpacing
            }
        }
    }
}
