/*
 * Passes the SubjectViewModel captured at construction to the holder's itemClickListener whenever
 * the view is clicked.
 */
package app.subjects.selected

import android.view.View
import library.filters.model.SubjectViewModel

class RemoveFilterClickListener(
    private val holder: SelectedFilterAdapter2.SelectedFilterHolder,
    private val item: SubjectViewModel
) : View.OnClickListener {

    override fun onClick(v: View?) {
        holder.itemClickListener.invoke(item)
    }

}
