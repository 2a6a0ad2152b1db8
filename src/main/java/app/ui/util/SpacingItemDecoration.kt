/*
 * Gives every list item sideSpacing on the left and right, but bottomSpacing only below the item
 * at adapter position 0; other items get no vertical offset here.
 */
package app.ui.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Стандартный отступ между элементами списка
 */
class SpacingItemDecoration(
    private val bottomSpacing: Int,
    private val sideSpacing: Int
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
            if (isFirst) {
                bottom = bottomSpacing
            }
        }
    }
}
