/*
 * Lets a teacher assign test variants to the pupils present in a lesson stage and then start the
 * test. Setup comes from saved instance state or the arguments bundle, and the pupil list lives in
 * childInfoList, which is copied into the adapter's items. Variant edits come from three places: a
 * pupil tap after picking in VariantPickerDialog, the adapter's own callback, and SetVariant
 * messages during self-allocation. Each of these edits publishes the list to DistributionStore.
 * That store's subjects in turn drive refreshing, re-sorting and selection redraws here, and all
 * subscriptions and the MUC listener made in onViewCreated are released in onDestroyView.
 */
package app.lesson.variants

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.view.clicks

import io.reactivex.disposables.CompositeDisposable

import app.session.init.AppComponentHolder
import variant.distribution.state.VariantDistributionViewState as VariantDistributionState
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.lesson.modal.UiUtils
import app.pupil.distribution.DistributionStore
import app.teststatistics.LessonStageFragment
import app.fragment.binding.unbindViews
import app.fragment.binding.view

import java.util.Collections
import java.util.Objects

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.ChildInfo
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.TeacherLessonModel
import ru.talrilix.school.library.model.muc.commands.SetVariant

class VariantDistributionFragment : LessonStageFragment() {

    /**
     * Stays -1 until restored from state; it is used to look up the TeacherLessonModel and is
     * written back on save.
     */
    private var lessonId = -1
    /**
     * Number of variants in the stage; restored pupils whose variant is above it are reset to 0.
     */
    @JvmField var variantCount = 1
    private var stageId = -1

    /**
     * Zero-based index picked in VariantPickerDialog; while it is -1, pupil taps change nothing.
     */
    @JvmField var selectedPosition = -1

    /**
     * Set only when the restored state carried a non-empty pupil list; otherwise the list is
     * rebuilt from the model.
     */
    private var restoredFromState = false

    /**
     * View delegates bound by view() and released by unbindViews in onDestroyView, so they must
     * not be touched after that.
     */
    private val btnDistribute: Button by view(R.id.btnDistribute)
    private val tvSelectVariant: TextView by view(R.id.tvSelectVariant)
    val rvStudents: RecyclerView by view(R.id.rvStudents)
    private val fabStartTest: FloatingActionButton by view(R.id.fabStartTest)
    private val rlHeader: RelativeLayout by view(R.id.rlHeader)
    private val rlFooter: RelativeLayout by view(R.id.rlFooter)

    lateinit var model: TeacherLessonModel

    /**
     * The fragment's working list; the adapter receives it at construction, and refreshAdapter
     * copies it into adapter.items.
     */
    @JvmField val childInfoList = ArrayList<ChildInfo>()
    private lateinit var adapter: PupilDistributionAdapter

    private val disposables = CompositeDisposable()
    private val variantListener = VariantMessageListener()
    /**
     * Lazy, so the session component is first queried when the listener is registered in
     * onViewCreated.
     */
    private val mucHandler: MUCCommandHandler by lazy { AppComponentHolder.getSessionComponent().getMucCommandHandler() }

    private var sortComparator = nameComparator
    /**
     * Kept so menu handlers can swap item visibility; it is null until onCreateOptionsMenu runs.
     */
    private var menu: Menu? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setHasOptionsMenu(true)

        // Saved state wins over arguments. Without either (a fragment not built by newInstance),
        // the !! throws.
        val state: VariantDistributionState? = (savedInstanceState ?: arguments!!)
            .getParcelable(STATE_KEY)

        if (state != null) {
            lessonId = state.lessonId
            // Throws with this message if no model exists for the restored lessonId.
            model = Objects.requireNonNull(
                TeacherLessonModel.getInstanceForLessonId(lessonId), "TeacherLessonModel must be initialized!"
            )

            val restoredPupils = state.childInfoList
            stageId = state.lessonStageId
            variantCount = state.variantQuantity
            // With one variant there is nothing to choose, so taps assign variant 1 (0 + 1)
            // without opening the dialog.
            if (variantCount == 1) selectedPosition = 0

            if (restoredPupils.isNotEmpty()) {
                restoredPupils.forEach {
                    // Example: with variantCount 2, a pupil restored with variant 3 is reset to 0.
                    if (it.variant > variantCount) it.variant = 0
                }

                childInfoList.clear()
                // Absent pupils are dropped even when restored, so the list starts without them.
                childInfoList.addAll(restoredPupils.filterNot { it.child.contact in model.absentStudents })
                restoredFromState = true
            }
        }

        // Fresh list: every present child starts with variant 0 and -1 as the third value.
        if (!restoredFromState) {
            val children = model.childList.filterNot { it.contact in model.absentStudents }
            childInfoList.clear()
            children.forEach { child ->
                childInfoList.add(
                    ChildInfo(
                        child, if (child.contact in model.absentStudents) 1000 else 0, -1
                    )
                )
            }
        }

        // The stage observer is the ContactSelectionListener from createStageObserver.
        registerStageObserver()
        mucHandler.registerListener(variantListener)

        rvStudents.layoutManager = LinearLayoutManager(context)
        // Tapping a pupil assigns the variant picked in the dialog (on a tablet too: its drag of pupils onto variants is not here)
        val onChildClick = { position: Int, childInfo: ChildInfo ->
            if (selectedPosition >= 0) {
                // Turns the dialog position into a 1-based variant: position 1 becomes variant 2.
                replaceChildInfo(position, ChildInfo(childInfo.child, selectedPosition + 1, -1))
            }
        }
        adapter = PupilDistributionAdapter(context!!, childInfoList,
            onChildClick,
            { position: Int, childInfo: ChildInfo ->
                replaceChildInfo(position, childInfo)
            },
            { isAbsent: Boolean ->
                // The start button is shown only when the callback flag is set and at least one
                // pupil is listed; on tablets the flag is also forwarded to DistributionStore.
                if (isAbsent and childInfoList.isNotEmpty()) {
                    fabStartTest.show()
                } else {
                    fabStartTest.hide()
                }
                if (UiUtils.isTablet()) DistributionStore.flagSubject.onNext(isAbsent)
            }
        )
        rvStudents.adapter = adapter

        // Hidden until the adapter callback reports the flag.
        fabStartTest.hide()

        tvSelectVariant.clicks().subscribe {
            // The pick is only stored; it applies on the next pupil tap.
            VariantPickerDialog(tvSelectVariant.context, variantCount) { pos -> selectedPosition = pos }.show()
        }.also { disposables.add(it) }

        fabStartTest.clicks().subscribe {
            DistributionStore.publishStartTest()
        }.also { disposables.add(it) }

        btnDistribute.clicks().subscribe {
            // The companion helper sends the command at most once per stage.
            sendSelfAllocation(this)
        }.also { disposables.add(it) }

        if (UiUtils.isTablet()) {
            rlHeader.visibility = View.GONE
            rlFooter.visibility = View.GONE
        }

        // Publishes the initial list before any edits, so other screens see it at once.
        DistributionStore.emitChildInfo(childInfoList)

        // positionSubject re-sorts with the current comparator, refreshSubject only redraws, and
        // variantSubject redraws the selection.
        disposables.addAll(
            DistributionStore.refreshSubject.subscribe { refreshAdapter() },
            DistributionStore.positionSubject.subscribe { sortAndRefresh() },
            DistributionStore.variantSubject.subscribe {
                adapter.notifySelectionChanged()
            }
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the list with all edits, so a recreated fragment takes the restore branch above.
        outState.putParcelable(
            STATE_KEY, VariantDistributionState(
                lessonId, stageId, variantCount, childInfoList
            )
        )
    }

    /**
     * Each sort item hides itself and shows the other, so the menu only offers the order not in
     * use.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.menu_sort_by_name -> {
            sortComparator = ChildInfo.nameComparator
            menu?.findItem(R.id.menu_sort_by_var)?.isVisible = true
            menu?.findItem(R.id.menu_sort_by_name)?.isVisible = false
            sortAndRefresh()
            true
        }
        R.id.menu_sort_by_var -> {
            sortComparator = ChildInfo.variantsComparator
            menu?.findItem(R.id.menu_sort_by_var)?.isVisible = false
            menu?.findItem(R.id.menu_sort_by_name)?.isVisible = true
            sortAndRefresh()
            true
        }
        R.id.menu_hide_absent -> {
            // Removes rather than hides, so variants set on absent pupils are lost.
            childInfoList.removeAll { it.child.contact in model.absentStudents }
            refreshAdapter()
            menu?.findItem(R.id.menu_hide_absent)?.isVisible = false
            menu?.findItem(R.id.menu_show_absent)?.isVisible = true
            true
        }
        R.id.menu_show_absent -> {
            // Absent children are appended at the end, each with variant 1000 and -1, and the list
            // is not re-sorted.
            model.childList.toMutableList().forEach {
                if (it.contact in model.absentStudents) childInfoList.add(
                    ChildInfo(
                        it, 1000, -1
                    )
                )
            }
            refreshAdapter()
            menu?.findItem(R.id.menu_hide_absent)?.isVisible = true
            menu?.findItem(R.id.menu_show_absent)?.isVisible = false
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * pos must be a valid index of childInfoList. The list and the adapter are changed at the same
     * index, then the whole list is published.
     */
    fun replaceChildInfo(pos: Int, newChildInfo: ChildInfo) {
        childInfoList[pos] = newChildInfo
        adapter.replaceItem(newChildInfo, pos)
        DistributionStore.emitChildInfo(childInfoList)
    }

    private fun refreshAdapter() {
        // The copy is taken before clearing, so this also works if adapter.items is the very list
        // given to the adapter.
        childInfoList.toMutableList().also {
            adapter.items.clear()
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
            adapter.notifySelectionChanged()
        }
    }

    private fun sortAndRefresh() {
        // Sorts childInfoList in place; the adapter then gets a fresh copy.
        Collections.sort(childInfoList, sortComparator)
        refreshAdapter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.variant_distribution, menu)
        this.menu = menu
        // Absent pupils start out hidden, and the list starts in name order, so these two items
        // begin hidden.
        menu.findItem(R.id.menu_hide_absent)?.isVisible = false
        menu.findItem(R.id.menu_sort_by_name)?.isVisible = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_variant_distribution, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops SetVariant messages from reaching a fragment with no view.
        mucHandler.unregisterListener(variantListener)

        // The container is cleared rather than disposed, so subscriptions made after a new view
        // is created on this instance keep working.
        disposables.clear()
        unbindViews()
        // Publishes an empty list so other screens stop showing this fragment's pupils.
        DistributionStore.childInfoSubject.onNext(DistributionStore.emptyChildList)
    }

    /**
     * Called by registerStageObserver in onViewCreated.
     */
    override fun createStageObserver(): StageListener = ContactSelectionListener()

    private inner class ContactSelectionListener : EmptyLessonStageListener() {
        override fun onContact(contact: Contact, add: Boolean) {
            if (add) {
                // Contacts not in model.childList are ignored. A new pupil gets variant 0 and 0,
                // then the list is re-sorted.
                model.childList.find { it.contact == contact }?.also {
                    childInfoList += ChildInfo(it, 0, 0)
                    sortAndRefresh()
                }
            } else {
                // Removes every entry for the contact; order is kept, so only a redraw is needed.
                childInfoList.removeAll { it.child.contact == contact }
                refreshAdapter()
            }
        }
    }

    private inner class VariantMessageListener : MessageListenerAdapter() {
        override fun onSetVariant(variant: SetVariant) {
            val stage = model.currentStage
            val shouldProcess = when {
                stage == null -> false
                stage.state != LessonStage.State.ALLOCATING_STUDENTS -> {
                    Tags.d("Не обрабатываем onSetVariant в SAF, т.к. тест уже начался", "IN_LESSON")
                    false
                }
                !stage.isSelfAllocationSent -> {
                    Tags.d("Не обрабатываем onSetVariant в SAF, т.к. в данный момент не проводится самораспределение",
                        "IN_LESSON")
                    false
                }
                // variantId is zero-based, so a value equal to size or above is out of range.
                variant.variantId >= stage.lessonStageBookItems.size -> false
                else -> true
            }
            if (!shouldProcess) return

            // Matches the first pupil by profileId; a message for an unknown pupil is dropped.
            val idx = (0 until childInfoList.size).find {
                childInfoList[it].child.profileId == variant.pupilId
            } ?: -1
            if (idx < 0) return
            val value = childInfoList[idx]
            // Same steps as replaceChildInfo: variantId 0 becomes variant 1.
            val src = ChildInfo(value.child, variant.variantId + 1, -1)
            childInfoList[idx] = src
            adapter.replaceItem(src, idx)
            DistributionStore.emitChildInfo(childInfoList)
        }
    }

    companion object {

        @JvmField val nameComparator = ChildInfo.nameComparator

        /**
         * Single key for both the arguments bundle and saved instance state.
         */
        private const val STATE_KEY =
            "ru.talrilix.school.library.ui.lessons.variant_distribution.VariantDistributionFragment.STATE"

        /**
         * If there is no current stage, nothing happens. Otherwise the command goes out only if
         * not yet sent, and the flag is then set, which onSetVariant requires before it accepts
         * messages.
         */
        fun sendSelfAllocation(fragment: VariantDistributionFragment) {
            fragment.model.currentStage?.also {
                if (!it.isSelfAllocationSent) {
                    fragment.mucHandler.sendSelfDistributionVariantsCommand(fragment.variantCount,
                        LessonStageBookItem.DeviceType.PUPIL_TABLET
                    )
                }
                it.isSelfAllocationSent = true
            }
        }

        /**
         * Packs lesson id, stage id, the stage's variant count and the initial pupils into
         * arguments, which onViewCreated reads on first creation.
         */
        fun newInstance(
            lessonId: Int, stage: LessonStage, initialChildInfo: List<ChildInfo>
        ): VariantDistributionFragment {
            val state = VariantDistributionState(
                lessonId, stage.id, stage.variantsCount, initialChildInfo
            )

            val arguments = Bundle()
            arguments.putParcelable(STATE_KEY, state)

            val fragment = VariantDistributionFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

}
