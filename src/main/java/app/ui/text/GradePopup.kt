/*
 * Shows a focusable list popup whose rows come from label and click-listener pairs fed into a
 * MenuAdapter. Its width comes from a dimension resource, and its height comes from measuring
 * every row up front. showAtAnchor drops it below an anchor at that fixed size and records the
 * anchor, so row clicks can pass it on.
 */
package app.ui.text

import android.content.Context
import android.util.Pair
import android.view.View
import android.widget.ListView
import f.a.a.a.b.k.menu.MenuAdapter
import ru.talrilix.school.R

class GradePopup(context: Context,
                 data: List<Pair<String, View.OnClickListener>>,
                 layoutRes: Int = R.layout.popup_jounal_grid,
                 itemRes: Int = R.layout.popup_journal_item,
                 widthRes: Int = R.dimen.journal_popup_width
) : ThemedPopupWindow(context) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    val adapter: MenuAdapter

    init {
        val resources = context.resources
        val view = View.inflate(context, layoutRes, null)
        val listView = view.findViewById<ListView>(R.id.lvMenu)
        contentView = view
        adapter = MenuAdapter(context,
                data,
                this,
                itemRes
        )
        listView.setAdapter(adapter)
        width = (resources.getDimensionPixelSize(widthRes) - 3)
        val width = this.width
        val itemCount = adapter.getCount()
        var padding = 0
        // Each row is inflated and measured at the popup width, and the heights are summed: four
        // rows of 48 px give 192 px before top and bottom padding are added.
        for (i in 0 until itemCount) {
            val itemView = adapter.getView(i, null, null)
            itemView.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            padding += itemView.measuredHeight
        }
        height = (padding + 2 * resources.getDimensionPixelSize(R.dimen.grid_popup_item_padding_top_bottom))
        setFocusable(true)
    }

    fun showAtAnchor(anchor: View, xoff: Int, yoff: Int) {
        adapter.anchorView = anchor
        showAsDropDown(anchor, xoff, yoff)
        update(width, height)
    }

}
