/*
 * Holds the data for a student picker. loadStudents builds checkable rows from studentsData.
 * onSelectionChanged enables the buttons only while the ticks differ from initialSelectedIds.
 * showStudents returns the ticked profiles together with that changed flag.
 */
package ru.talrilix.school.library.homework.students.core.presenter

import studentlist.params.StudentListParams
import student.list.view.StudentListView
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.mvp.models.StudentProfileWrapper
import java.util.ArrayList

@InjectViewState
class StudentListPresenter : MvpPresenter<StudentListView>() {
    var studentsData: StudentListParams? = null
    val excludedIds: MutableList<Int> = ArrayList()
    var initialSelectedIds: List<Int> = ArrayList()

    fun showStudents(selectedStudents: List<Int>) {
        // Only the ticked profiles are returned; with no data the result is empty.
        val excluded = studentsData?.studentProfiles?.filter {
            selectedStudents.contains(it.id)
        } ?: emptyList()
        val selectionChanged = isSelectionChanged(selectedStudents)
        viewState.finishWithResult(selectionChanged, excluded)
    }

    /**
     * The same ids in any order count as unchanged, so initial [1, 2] with selected [2, 1] gives
     * false. A different size gives true at once.
     */
    fun isSelectionChanged(selectedStudents: List<Int>): Boolean =
        selectedStudents.size != this@StudentListPresenter.initialSelectedIds.size ||
                !selectedStudents.containsAll(this@StudentListPresenter.initialSelectedIds)

    fun onSelectionChanged(
        selectedStudents: List<Int>
    ) {
        val selectionChanged= isSelectionChanged(selectedStudents)
        viewState.setButtonsEnabled(selectionChanged)
    }

    fun loadStudents() {
        val occupiedStudents =
            studentsData?.occupiedStudents ?: emptyList()
        val studentList = studentsData?.studentProfiles?.map {
            StudentProfileWrapper().apply {
                studentProfile = it
                // Occupied students are shown ticked and locked; students who were initially
                // selected are ticked but can still be unticked.
                isEnabled = !occupiedStudents.contains(it.id)
                this.isChecked =
                    occupiedStudents.contains(it.id) || initialSelectedIds.contains(it.id)
            }
        } ?: emptyList()
        viewState.showStudentList(studentList)
    }
}
