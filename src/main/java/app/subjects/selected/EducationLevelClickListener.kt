/*
 * Forwards a click on an education level chip to its adapter's itemClickListener, passing the item
 * captured at bind time.
 */
package app.subjects.selected

import android.view.View
import library.filters.model.EducationLevelViewModel

class EducationLevelClickListener(
    private val holder: EducationLevelAdapter.EducationLevelViewHolder,
    private val item: EducationLevelViewModel
) : View.OnClickListener {

    override fun onClick(view: View?) {
        holder.adapter.itemClickListener.invoke(item)
    }

}
