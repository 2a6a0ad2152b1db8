/*
 * Forwards a click on a studying level chip to its adapter's itemClickListener, passing the item
 * bound at that time.
 */
package app.subjects.selected

import android.view.View
import library.filters.model.StudyingLevelViewModel

class SimpleFilterClickListener(
    private val holder: SimpleFilterAdapter.SimpleFilterViewHolder,
    private val item: StudyingLevelViewModel
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.itemClickListener.invoke(item)
    }

}
