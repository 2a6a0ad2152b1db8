/*
 * Forwards a click on a material type tile to its adapter's itemClickListener, passing the item
 * captured when the tile was bound.
 */
package app.subjects.selected

import android.view.View
import library.filters.model.MaterialTypeFilterViewModel

class MaterialTypeClickListener(
    private val holder: MaterialTypeAdapter.MaterialTypeViewHolder,
    private val item: MaterialTypeFilterViewModel
) : View.OnClickListener {

    override fun onClick(view: View) {
        holder.adapter.itemClickListener.invoke(item)
    }

}
