/*
 * Edits a homework task on a tablet: a pager shows one page per homework entry, and a side panel
 * lists the group's pupils with checkboxes that assign them to the current entry. Each page change
 * rebuilds the pupil wrappers from the homework and pushes them into the adapter. Header and count
 * refreshes then write the adapter's selection back through assignStudents. The select-all
 * checkbox listener is detached whenever its state is set from code and reattached afterwards.
 * Orientation decides whether the panel sits beside an expanded shrink widget or collapses over
 * it.
 */
package app.journal.homework

import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.auth.session.invisibleBy
import app.homework.dialog.HomeworkDialogFragment
import app.homework.dialog.HomeworkEntryFragment
import app.homework.dialog.callbacks.BaseHomeworkTaskFragment
import app.lesson.modal.UiUtils
import student.select.adapter.PupilsAdapter
import f.a.a.a.dialog.gesture.ShrinkState
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.mvp.models.StudentProfileWrapper
import ru.talrilix.school.library.widget.TouchLayout
import ru.talrilix.school.library.widget.shrink.ShrinkWidget

class HomeworkTabletFragment : BaseHomeworkTaskFragment() {

    /**
     * Null until onViewCreated; updateAdapter does nothing while it is null.
     */
    internal var pupilsAdapter: PupilsAdapter? = null
    /**
     * Rebuilt on every page change; select-all edits these same objects before handing them back
     * to the adapter.
     */
    var studentWrappers: List<StudentProfileWrapper>? = null

    override fun getLayoutId(): Int = R.layout.fragment_homework_task_tablet

    override fun getEntryFragment(args: Bundle): Fragment {
        val res = HomeworkDialogFragment()
        res.arguments = args
        return res
    }

    override fun onHomeworkLoaded() {
    }

    override fun onEntryAdded() {
        refreshControls()
    }

    /**
     * Steps back one page unless already on the first page, then rebuilds the pupil list for that
     * page. For example, removing while on page 2 shows page 1, and removing on page 0 stays on 0.
     */
    override fun onEntryRemoved(entry: HomeworkEntryDTO?) {
        if (currentPage > 0) {
            currentPage--
        }
        onPageChanged(currentPage)
        refreshControls()
    }

    /**
     * The ids are set only when the returned fragment is a HomeworkEntryFragment that is added and
     * visible; otherwise nothing changes.
     */
    override fun onStudentsAssigned(entryPosition: Int, studentIds: List<Int>) {
        (pagerAdapter.createFragment(entryPosition) as? HomeworkEntryFragment)
            ?.takeIf { it.isAdded && it.isVisible }
            ?.presenter
            ?.homeworkEntry
            ?.studentIds = studentIds
    }

    override fun onPageChanged(entryPosition: Int) {
        val entry = homework?.homeworkEntries?.getOrNull(entryPosition)
        studentWrappers = students?.map {
            StudentProfileWrapper().apply {
                studentProfile = it
                // Enabled only when no other entry's studentIds contain this student; it defaults
                // to true when the homework or its entries are null. For example, if student 7 is
                // in entry 1, it is disabled on page 0.
                isEnabled = (this@HomeworkTabletFragment.homework?.homeworkEntries?.withIndex()
                    ?.none { entryIndexPair ->
                        entryPosition != entryIndexPair.index && entryIndexPair.value.studentIds?.contains(it.id) == true
                    }) ?: true
                // a student already assigned to another entry is shown checked and locked
                isChecked = !isEnabled || entry?.studentIds?.any { studentId -> studentId == it.id } ?: false
            }
        }?.toList()

        // refreshHeaderVisibility goes on to refreshCounts(true), which stores the adapter's
        // selection for this page.
        updateAdapter(studentWrappers)
        refreshHeaderVisibility()

    }

    override fun clearPageState() {
        // Saves the panel's current selection into the current entry before the page state is
        // dropped.
        assignStudents(currentPage, pupilsAdapter?.selectedIds() ?: emptyList())
    }

    override fun refreshHeaderVisibility() {
        super.refreshHeaderVisibility()
        // Passing true also resyncs the select-all checkbox with isAssignmentIncomplete.
        refreshCounts(true)
    }

    fun updateAdapter(studentWrappers: List<StudentProfileWrapper>?) {
        val adapter = pupilsAdapter ?: return
        // Replaces the list contents in place, so notifyDataSetChanged redraws every row.
        adapter.items.clear()
        adapter.items.addAll(studentWrappers ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    fun applyPanelLayout() {

        // Landscape attaches the panel's start to the widget's end, hides the touch overlay, shows
        // the counts and keeps the widget expanded with touch blocked.
        if (UiUtils.isLandscape()) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.clRoot))
            constraintSet.clear(R.id.llRightPanel, ConstraintSet.START)
            constraintSet.connect(R.id.llRightPanel, ConstraintSet.START, R.id.shrinkWidget, ConstraintSet.END)
            constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.clRoot))
            requireView().findViewById<TouchLayout>(R.id.touchLayout).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectedTitle).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvSelectedCount).visibility = View.VISIBLE
            requireView().findViewById<ShrinkWidget>(R.id.shrinkWidget).apply {
                touchBlocked = true
                collapsingListener = null
                // The guard stops a running animation from being restarted, and skips a widget
                // that is already expanded.
                if (!isAnimating && state != ShrinkState.EXPANDED) {
                    isAnimating = true
                    animateTo(ShrinkState.EXPANDED)
                }
            }
        } else {
            val constraintSet = ConstraintSet()
            constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.clRoot))
            constraintSet.clear(R.id.llRightPanel, ConstraintSet.START)
            // Portrait offsets the panel from the parent by the collapsed width, collapses the
            // widget and lets touches on the overlay collapse it again.
            val offset = resources.getDimensionPixelOffset(R.dimen.homework_pupil_panel_width_collapsed)
            constraintSet.connect(R.id.llRightPanel, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, offset)
            constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.clRoot))
            requireView().findViewById<TextView>(R.id.tvSelectedTitle).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectedCount).visibility = View.GONE
            // The collapsing listener is set only in portrait; landscape clears it.
            requireView().findViewById<ShrinkWidget>(R.id.shrinkWidget).collapsingListener = StateViewUpdater(this)
            requireView().findViewById<ShrinkWidget>(R.id.shrinkWidget).apply {
                touchBlocked = false

                collapse()
            }

            requireView().findViewById<TouchLayout>(R.id.touchLayout).setOnTouchListener(ShrinkTouchListener(this))
        }
    }

    fun setupSelectAllListener() {
        requireView().findViewById<CheckBox>(R.id.cbAllGroup).setOnCheckedChangeListener { _, isChecked ->
           studentWrappers?.forEach { p -> if (p.isEnabled) p.isChecked = isChecked }
            updateAdapter(studentWrappers)
            // Passing false avoids resetting the checkbox that just fired this listener.
            refreshCounts(false)
        }
    }

    fun refreshCounts(doCbAllGroupCheck: Boolean) {
        // Stores the selection first, so currentStudentCount reflects the latest checks. The total
        // shows 0 when students is null.
        assignStudents(currentPage, pupilsAdapter?.selectedIds() ?: emptyList())

        requireView().findViewById<TextView>(R.id.tvSelectedCount).text =
            getString(R.string.homework_num_of, currentStudentCount, students?.size ?: 0)

        if (doCbAllGroupCheck) {
            // Detached so that setting isChecked from code does not trigger a bulk select or
            // deselect.
            requireView().findViewById<CheckBox>(R.id.cbAllGroup).setOnCheckedChangeListener(null)

            requireView().findViewById<CheckBox>(R.id.cbAllGroup).isChecked =
                isAssignmentIncomplete

            setupSelectAllListener()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyPanelLayout()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.homework_save, menu)
        inflater.inflate(R.menu.homework_deadline_calendar, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the save item is handled here; every other item, including the deadline calendar
        // one, goes to super.
        return if (item.itemId == R.id.action_save) {
            saveHomework()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    fun refreshControls() {
        requireView().findViewById<CheckBox>(R.id.cbAllGroup).setOnCheckedChangeListener(null)

        // Checked only when isAssignmentIncomplete holds and the pager has pages; enabled only
        // with exactly one page. For example, two entries leave it disabled.
        requireView().findViewById<CheckBox>(R.id.cbAllGroup).isChecked =
            isAssignmentIncomplete && !isPagerEmpty
        requireView().findViewById<CheckBox>(R.id.cbAllGroup).isEnabled =
            pager.adapter?.count == 1

        requireView().findViewById<TextView>(R.id.tvClassName).isEnabled =
            pager.adapter?.count == 1


        setupSelectAllListener()
        // The pupil list is hidden while the pager has no pages.
        requireView().findViewById<RecyclerView>(R.id.rvPupils).invisibleBy(isPagerEmpty)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rvPupils).layoutManager =
            LinearLayoutManager(context)
        pupilsAdapter = PupilsAdapter(
            context,
            object : PupilsAdapter.AdapterSelectionListener {
                // Any checkbox change recomputes the header and counts, which also stores the
                // selection for the current page.
                override fun onSelectionChanged(selectedStudents: List<Int>) {
                    refreshHeaderVisibility()
                }
            },
            R.layout.phones_item_homework_student
        )
        // The adapter is attached before super.setupView(), so page updates made during setup can
        // reach it.
        requireView().findViewById<RecyclerView>(R.id.rvPupils).adapter = pupilsAdapter

        group?.apply {
            // A metagroup shows only its name; other groups show a class line and a visible group
            // line.
            if (isMetagroup) {
                requireView().findViewById<TextView>(R.id.tvClassName).text = name
            } else {
                requireView().findViewById<TextView>(R.id.tvClassName).text =
                    "$classUnitName ${getString(R.string.klasss)}"
                requireView().findViewById<TextView>(R.id.tvGroupName).text =
                    "$shortName ${getString(R.string.group)}"
                requireView().findViewById<TextView>(R.id.tvGroupName).visibility = View.VISIBLE
            }
        }

        setupSelectAllListener()

        super.setupView()

        if (newHomework) {
            // The listener is already attached here, so if this changes the box's state it checks
            // every enabled pupil.
            requireView().findViewById<CheckBox>(R.id.cbAllGroup).isChecked = true
        }

        // refreshControls then sets the box's final state with the listener detached.
        refreshControls()
        applyPanelLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
