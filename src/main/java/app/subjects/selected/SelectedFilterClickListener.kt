/*
 * Calls the holder's removal callback with the bound KesViewModel when the remove icon is clicked.
 */
package app.subjects.selected

import android.view.View
import library.filters.model.KesViewModel

class SelectedFilterClickListener(
    private val holder: SelectedFilterAdapter.SelectedFilterViewHolder,
    private val item: KesViewModel
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.itemClickListener.invoke(item)
    }

}
