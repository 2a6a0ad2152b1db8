/*
 * Handles changes to the assign-all checkbox. With exactly one entry in the pager, checking
 * assigns every student in fragment.students to the current page, and unchecking assigns an empty
 * list. With any other entry count the assignment is left alone. In every case the list label's
 * visibility is refreshed afterwards.
 */
package app.journal.homework

import android.widget.CompoundButton

class SelectAllListener(val fragment: HomeworkTaskFragment) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        val pagerAdapter = fragment.pager.adapter
        // Add all if only one entry
        if (isChecked && pagerAdapter != null && pagerAdapter.count == 1) {
            fragment.assignStudents(
                fragment.pager.currentItem,
                fragment.mapStudentIds(fragment.students)
            )
        } else if (!isChecked) {
            // Clear if only one entry
            val adapter = fragment.pager.adapter
            if (adapter != null && adapter.count == 1) {
                fragment.assignStudents(fragment.pager.currentItem, ArrayList())
            }
        }
        fragment.updateListVisibility()
    }
}
