/*
 * Adds gaps around RecyclerView items. Each side gets half the base spacing. The item at adapter
 * position 0 and the one at the last position get extra edge space on their outer side. Every
 * other boundary gets extra inner space, all along the scroll axis. The orientation and span count
 * are read from the layout manager on the first offset request and then cached for the life of the
 * decoration.
 */
package app.library.layout

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class SpacingDecoration(
    spacing: Int = 0,
    edgeSpacing: Int = 0,
    innerSpacing: Int = 0
) : RecyclerView.ItemDecoration() {
    /**
     * The setter keeps halfSpacing in step. Offsets computed earlier stay until the list lays out
     * again.
     */
    var spacing: Int = spacing
        set(value) {
            field = value
            halfSpacing = value / 2
        }
    private var halfSpacing: Int = spacing / 2
    /**
     * -1 means not yet read. It is filled once and not refreshed if the layout manager changes
     * later.
     */
    private var orientation: Int = -1
    private var spanCount: Int = -1
    private val edgeSpacing: Int
    private val innerSpacing: Int

    /**
     * @param edgeSpacing is spacing for the outer side of first and last item
     * @param innerSpacing is spacing between two items (row and column)
     */
    init {
        this.edgeSpacing = edgeSpacing
        this.innerSpacing = innerSpacing
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val params: RecyclerView.LayoutParams =
            view.getLayoutParams() as RecyclerView.LayoutParams
        //item position
        val position: Int = params.viewLayoutPosition
        // The rect may hold earlier values, so it is cleared before anything is added.
        outRect.set(0, 0, 0, 0)
        if (this.orientation == -1) {
            val layoutManager: RecyclerView.LayoutManager? = parent.getLayoutManager()
            // GridLayoutManager extends LinearLayoutManager, so grids take this first branch with
            // the same result. Unknown managers default to vertical.
            this.orientation = if ((layoutManager is LinearLayoutManager))
                layoutManager.orientation
            else if ((layoutManager is GridLayoutManager))
                layoutManager.orientation
            else if ((layoutManager is StaggeredGridLayoutManager))
                layoutManager.orientation
            else
                StaggeredGridLayoutManager.VERTICAL
        }
        if (this.spanCount == -1) {
            val layoutManager: RecyclerView.LayoutManager? = parent.getLayoutManager()
            // Grid is checked before Linear. Since a grid is also a LinearLayoutManager, the
            // reverse order would give grids a span of 1.
            this.spanCount = if ((layoutManager is GridLayoutManager))
                layoutManager.spanCount
            else if ((layoutManager is StaggeredGridLayoutManager))
                layoutManager.spanCount
            else if ((layoutManager is LinearLayoutManager))
                1
            else
                -1
        }
        // With no layout manager or an unknown type, the span stays -1 and every offset remains
        // zero.
        if (this.spanCount < 1) {
            return
        }
        // default spacing for all directions for all items
        outRect.left = this.halfSpacing
        outRect.right = this.halfSpacing
        outRect.top = this.halfSpacing
        outRect.bottom = this.halfSpacing
        if (this.edgeSpacing > 0) {
// extra space for top and bottom items
            val childCount = parent.getChildAdapterPosition(view)
            val itemCount: Int = state.itemCount
            if (childCount == 0) {
                if (this.orientation == OrientationHelper.HORIZONTAL)
                    outRect.left += this.edgeSpacing
                else
                    outRect.top += this.edgeSpacing
            }
            if (childCount == itemCount - 1) {
                if (this.orientation == OrientationHelper.HORIZONTAL)
                    outRect.right += this.edgeSpacing
                else
                    outRect.bottom += this.edgeSpacing
            }
        }
        if (this.innerSpacing > 0) {
// extra space between remaining items
            val childCount = parent.getChildAdapterPosition(view)
            val itemCount: Int = state.itemCount
            // In a vertical list of 3 with spacing 10, edge 20 and inner 4, item 0 gets top 25 and
            // bottom 9. Item 1 gets 9 on both sides. Item 2 gets top 9 and bottom 25. Inner gaps
            // total 18.
            if (childCount > 0) {
                if (this.orientation == OrientationHelper.HORIZONTAL)
                    outRect.left += this.innerSpacing
                else
                    outRect.top += this.innerSpacing
            }
            // Every item before the last gets trailing inner space and every item after the first
            // gets leading space, so each interior gap gets the inner amount twice.
            if (childCount < itemCount - 1) {
                if (this.orientation == OrientationHelper.HORIZONTAL)
                    outRect.right += this.innerSpacing
                else
                    outRect.bottom += this.innerSpacing
            }
        }
    }
}
