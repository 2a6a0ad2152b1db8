/*
 * Shows a checkable list of a group's students for a homework entry and reports the choice back to
 * the calling activity. onViewCreated reads StudentListParams from the arguments and hands them to
 * a Moxy presenter. It then either starts loading students or sends the presenter an empty
 * selection. The presenter drives the screen through the StudentListView methods, while the
 * adapter's checkboxes and the all-group checkbox feed selected ids back to
 * presenter.onSelectionChanged. Save and back pass the current selection to
 * presenter.showStudents, remove passes an empty list, and finishWithResult closes the activity.
 */
package studentlist.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.base.BackNavigation
import app.ui.base2.ComponentFragment
import app.ui.component.ComponentAccessor
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.students.core.presenter.StudentListPresenter
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import ru.talrilix.school.library.mvp.models.StudentProfileWrapper
import student.select.adapter.PupilsAdapter
import studentlist.params.StudentListParams
import student.list.view.StudentListView
import java.io.Serializable

class StudentListFragment : ComponentFragment(), ComponentAccessor, BackNavigation.BackPressListener, StudentListView {
    val presenter: StudentListPresenter by moxyPresenter { StudentListPresenter() }

    /**
     * Holds the current all-group subscription so each setButtonsEnabled call replaces it instead
     * of stacking another listener.
     */
    private var selectAllDisposable: Disposable? = null
    private val compositeDisposable = CompositeDisposable()

    /**
     * Built on first use; every per-item checkbox change is forwarded to the presenter as a list
     * of selected ids.
     */
    @get:JvmName("getAdapter") internal val adapter by lazy {
        PupilsAdapter(context, object : PupilsAdapter.AdapterSelectionListener {
            override fun onSelectionChanged(selectedStudents: List<Int>) {
                presenter.onSelectionChanged(selectedStudents)
            }
        }, R.layout.phones_item_homework_student)
    }

    companion object {}

    override fun showStudentList(studentList: List<StudentProfileWrapper>) {
        adapter.items.apply {
            clear()
            addAll(studentList)
        }
        adapter.notifyDataSetChanged()
        // Reports the selection right after replacing the items, so the presenter sees the ids
        // already checked in the new list.
        presenter.onSelectionChanged(adapter.selectedIds())
    }

    /**
     * Passes the current selection to the presenter through isAvailable and always returns true.
     */
    override fun consumeBack(): Boolean {
        isAvailable()
        return true
    }

    override fun setButtonsEnabled(isChanged: Boolean) {
        requireView().findViewById<Button>(R.id.btnSave).isEnabled = isChanged
        requireView().findViewById<Button>(R.id.btnRemove).isEnabled = isChanged
        // CompositeDisposable.remove also disposes the old subscription, so the programmatic
        // checkbox update below cannot reach it.
        selectAllDisposable?.let { compositeDisposable.remove(it) }
        // disabled students count as selected for the "all group" checkbox
        val allSelected =
            adapter.items.sumBy { item -> if (item.isChecked || !item.isEnabled) 1 else 0 } == adapter.itemCount
        // This is set before subscribing, and skip(1) drops the current value that checkedChanges
        // emits on subscribe, so only later changes toggle items. For example, with three items
        // (one checked, one disabled, one unchecked) the sum is 2 of 3 and the box stays
        // unchecked.
        requireView().findViewById<CheckBox>(R.id.cbAllGroup).isChecked = allSelected
        selectAllDisposable = RxCompoundButton.checkedChanges(requireView().findViewById<CheckBox>(R.id.cbAllGroup))
            .skip(1)
            .subscribe { isChecked ->
                if (isChecked) {
                    adapter.items.forEach { t ->
                        if (t.isEnabled) {
                            t.isChecked = true
                        }
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    adapter.items.forEach { t ->
                        if (t.isEnabled) {
                            t.isChecked = false
                        }
                    }
                    adapter.notifyDataSetChanged()
                }
                presenter.onSelectionChanged(adapter.selectedIds())
            }.also { disposable ->
                compositeDisposable.add(disposable)
            }
        val itemCount = adapter.itemCount
        // Counts only enabled checked items, while the plural form is chosen by the total item
        // count.
        val checkedCount = adapter.items.sumBy { item -> if (item.isChecked && item.isEnabled) 1 else 0 }
        requireView().findViewById<TextView>(R.id.tvSelectedCount).text = resources.getQuantityString(
            R.plurals.phone_homework_num_of,
            itemCount,
            checkedCount,
            itemCount
        )
    }

    override fun isAvailable(): Boolean {
        presenter.showStudents(adapter.selectedIds())
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.student_list_phone_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // params is null when the argument is missing, which takes the empty-selection branch
        // below.
        val params = arguments?.getParcelable<StudentListParams>("ru.talrilix.school.library.ui.journal.PARAMS")
        presenter.studentsData = params
        if (params?.homeworkEntry != null) {
            val homeworkEntry = params.homeworkEntry
            val group = params.group

            // Assigned before loadStudents is called; a null id list on the entry becomes an empty
            // list.
            presenter.initialSelectedIds = homeworkEntry.studentIds ?: emptyList()
            // Routed through viewState so Moxy records the command for the view.
            group?.let { presenter.viewState.showGroupInfo(it) }
            presenter.loadStudents()
        } else {
            presenter.showStudents(emptyList())
        }
        requireView().findViewById<RecyclerView>(R.id.rvPupils).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvPupils).adapter = adapter
        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            presenter.showStudents(adapter.selectedIds())
        }
        requireView().findViewById<Button>(R.id.btnRemove).setOnClickListener {
            presenter.showStudents(emptyList())
        }
    }

    override fun finishWithResult(isChanged: Boolean, savedStudentIds: List<StudentProfileDTO>) {
        // When nothing changed no result is set, so the activity finishes with its default result.
        if (isChanged) {
            activity?.setResult(
                Activity.RESULT_OK,
                Intent().putExtra("ru.talrilix.school.library.ui.journal.STUDENTS", savedStudentIds as Serializable)
            )
        }
        activity?.finish()
    }

    override fun showGroupInfo(group: GroupDTO) {
        // A metagroup shows only its name and leaves tvGroupName's visibility unchanged; other
        // groups fill both labels and show the group row.
        if (group.isMetagroup)
            requireView().findViewById<TextView>(R.id.tvClassName).text = group.name
        else {
            requireView().findViewById<TextView>(R.id.tvClassName).text =
                group.classUnitName + " " + getString(R.string.klasss)
            requireView().findViewById<TextView>(R.id.tvGroupName).text =
                group.shortName + " " + getString(R.string.group)
            requireView().findViewById<TextView>(R.id.tvGroupName).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        // clear disposes the all-group subscription but keeps the container usable for the next
        // created view.
        compositeDisposable.clear()
        super.onDestroyView()
    }

}
