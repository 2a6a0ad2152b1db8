/*
 * Phone screen for editing one homework, built on BaseHomeworkTaskFragment, in which each homework
 * entry is a HomeworkEntryFragment page in the pager. Most of the code keeps the cbAssignAll
 * checkbox consistent. The box is checked when isAssignmentIncomplete holds and the pager is not
 * empty, and it is enabled only when the pager holds exactly one entry; tvList visibility follows
 * from those two flags. Base-class callbacks for added or removed entries, page changes and loaded
 * homework trigger these refreshes. Save, cancel and list clicks go to a shared
 * JournalClickListener, and the student picker's result assigns students to the current page.
 */
package app.journal.homework

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.homework.dialog.HomeworkEntryFragment
import app.homework.dialog.callbacks.BaseHomeworkTaskFragment
import app.auth.session.invisibleBy
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import unnamed.JournalClickListener

class HomeworkTaskFragment : BaseHomeworkTaskFragment() {
    companion object {
        @JvmField
        val INITIAL_POSITION = 0
    }

    override fun onEntrySelected() {}

    override fun getEntryFragment(arguments: Bundle): Fragment {
        val fragment = HomeworkEntryFragment()
        fragment.arguments = arguments
        return fragment
    }

    override fun onEntryAdded() {
        refreshAssignAllCheckbox()
    }

    override fun onHomeworkLoaded() {
        refreshHeaderVisibility()
    }

    override fun onEntryRemoved(homeworkEntry: HomeworkEntryDTO?) {
        refreshAssignAllCheckbox()
    }

    /**
     * The ids are written only into the entry of a fragment that is both added and visible; if the
     * adapter returns anything else, the call changes nothing here.
     */
    override fun onStudentsAssigned(entryPosition: Int, studentIds: List<Int>) {
        val fragment = pagerAdapter.createFragment(entryPosition)
        if (fragment is HomeworkEntryFragment) {
            val viewFragment =
                if (fragment.isAdded && fragment.isVisible) fragment else null
            viewFragment?.presenter?.homeworkEntry?.studentIds = studentIds
        }
    }

    override fun onPageChanged(position: Int) {
        refreshHeaderVisibility()
    }

    override fun refreshInfo() {
        updateHeaderText()
        updateAddButton()
        requireView().findViewById<TextView>(R.id.vSave)
            .apply { isEnabled = savedHomework != homework }
        // The listener is removed before isChecked is set, so this programmatic change does not
        // run SelectAllListener, which would reassign students. It is attached again afterwards.
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .setOnCheckedChangeListener(null)
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .apply { isChecked = isAssignmentIncomplete && !isPagerEmpty }
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .setOnCheckedChangeListener(SelectAllListener(this))
    }

    fun refreshAssignAllCheckbox() {
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .setOnCheckedChangeListener(null)
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .apply { isChecked = isAssignmentIncomplete && !isPagerEmpty }
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .apply { isEnabled = pager.adapter != null && pager.adapter!!.count == 1 }
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .setOnCheckedChangeListener(SelectAllListener(this))
        // Runs after checked and enabled are recomputed, because tvList visibility is derived from
        // both.
        updateListVisibility()
        refreshHeaderVisibility()
    }

    fun updateListVisibility() {
        requireView().findViewById<TextView>(R.id.tvList)
            .apply { invisibleBy(requireView().findViewById<CheckBox>(R.id.cbAssignAll).isChecked && requireView().findViewById<CheckBox>(R.id.cbAssignAll).isEnabled) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the student picker
        if (requestCode == 347 && resultCode == Activity.RESULT_OK && data != null) {
            val students: List<StudentProfileDTO> = data.getSerializableExtra("ru.talrilix.school.library.ui.journal.STUDENTS") as List<StudentProfileDTO>
            // The picked students' ids go to the page currently shown in the pager.
            assignStudents(pager.currentItem, mapStudentIds(students))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        super.setupView()
        requireView().findViewById<TextView>(R.id.vSave)
            .setOnClickListener(JournalClickListener(0, this))
        requireView().findViewById<TextView>(R.id.vCancel)
            .setOnClickListener(JournalClickListener(1, this))
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1, and a null
        // homework counts as zero entries.
        if (homework?.homeworkEntries?.size ?: 0 > 1) {
            requireView().findViewById<CheckBox>(R.id.cbAssignAll).apply {
                isChecked = false
                isEnabled = false
            }
        }
        JournalClickListener(2, this).also {
            requireView().findViewById<TextView>(R.id.tvList).setOnClickListener(it)
        }
        // A new homework starts with every student assigned to the current page. The box is ticked
        // here, before its listener is attached, so this does not fire SelectAllListener.
        if (newHomework) {
            assignStudents(pager.currentItem, mapStudentIds(students))
            requireView().findViewById<CheckBox>(R.id.cbAssignAll).apply {
                isChecked = true
            }
            requireView().findViewById<TextView>(R.id.tvList).apply {
                visibility = View.INVISIBLE
            }
        }
        requireView().findViewById<CheckBox>(R.id.cbAssignAll)
            .setOnCheckedChangeListener(SelectAllListener(this))
        // Recomputes checked and enabled from the current state, overriding the values set above.
        refreshAssignAllCheckbox()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_homework_task_phone
    }
}
