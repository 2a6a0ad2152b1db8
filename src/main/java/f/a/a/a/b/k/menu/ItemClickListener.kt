/*
 * Runs a menu row's own listener with the adapter's anchor view rather than the clicked row, then
 * closes the adapter's popup.
 */
package f.a.a.a.b.k.menu

import android.util.Pair
import android.view.View

class ItemClickListener(private val holder: MenuAdapter.ViewHolder,
                        private val item: Pair<String, View.OnClickListener>) : View.OnClickListener {

    override fun onClick(v: View?) {
        item.second?.onClick(holder.adapter.anchorView)
        holder.adapter.popupWindow.dismiss()
    }

}
