/*
 * Shows a schedule item's homeworks in a RecyclerView and lets the user swipe homework entries
 * left to delete them on the server. newInstance stores the item and a copy of the homeworks in
 * the arguments. onViewCreated moves them into presenter.params and shows them through the
 * presenter's viewState. A swipe sends a delete request through the presenter's service, and
 * action and error classes built with the presenter handle the outcome. The remove methods edit
 * params first, then update the adapter by view type, then publish the removed ids on the
 * presenter's homework bus.
 */
package app.homework.list

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.session.init.AppComponentHolder
import app.journal.homework.list.HomeworkAdapter
import app.homework.list.model.HomeworkListParams
import app.homework.list.presenter.HomeworkListCompleteAction
import app.homework.list.presenter.HomeworkListErrorConsumer
import app.homework.list.presenter.HomeworkListErrorHandler
import app.homework.list.presenter.HomeworkListPairAction
import app.homework.view.HomeworkListView
import app.auth.session.retryCompletableOnSslError
import app.ui.base2.ComponentFragment
import app.lesson.modal.UiUtils
import f.a.a.a.n2.logging.CrashReporter
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_homework_list.*
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.homework.homeworks.core.presenter.HomeworkListPresenter
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import java.util.LinkedList

class HomeworkListFragment : ComponentFragment(), HomeworkListView {

    companion object {

        /**
         * The homeworks are copied into a LinkedList and stored under params_key, which is the
         * same key onViewCreated reads back.
         */
        fun newInstance(scheduleItem: ScheduleItemDTO, homeworks: List<HomeworkDTO>): HomeworkListFragment {
            return HomeworkListFragment().apply {
                arguments = bundleOf(
                    "params_key" to HomeworkListParams(scheduleItem, LinkedList(homeworks))
                )
            }
        }
    }

    /**
     * Moxy creates this presenter lazily. The !! throws if the settings component has no session
     * component at that point.
     */
    val presenter: HomeworkListPresenter by moxyPresenter {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getHomeworkListPresenter()
    }

    /**
     * Only showHomeworks assigns this field. Any call that reaches showError, the notify methods
     * or onSwiped before that first assignment throws UninitializedPropertyAccessException.
     */
    lateinit var homeworksListAdapter: HomeworkAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_homework_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs every time the view is destroyed, after the superclass teardown.
        presenter.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvHomeworks.apply {
            layoutManager = LinearLayoutManager(this@HomeworkListFragment.context)
            // The default divider is kept unless a context exists and the gray divider drawable
            // resolves.
            addItemDecoration(
                DividerItemDecoration(this@HomeworkListFragment.context, DividerItemDecoration.VERTICAL).apply {
                    this@HomeworkListFragment.context?.let { context ->
                        ContextCompat.getDrawable(context, R.drawable.shape_gray_divider)?.let { setDrawable(it) }
                    }
                }
            )
            itemAnimator = DefaultItemAnimator()
        }
        // Enables the left-swipe deletion defined in SwipeToDeleteCallback on the list.
        ItemTouchHelper(SwipeToDeleteCallback()).apply {
                attachToRecyclerView(rvHomeworks)
        }
        arguments
            ?.apply {
                presenter.params = getParcelable<HomeworkListParams>("params_key")
                presenter.params?.apply {
                    // Without homeworks the schedule item is published alone
                    if (homeworks.isEmpty()) {
                        presenter.homeworkBus.scheduleHomeworkPairs.onNext(scheduleItem to null)
                    }
                    // This goes through viewState rather than calling showHomeworks directly, so
                    // Moxy keeps the call and can replay it when the view is attached again.
                    presenter.viewState.showHomeworks(homeworks)
                }
            }
            ?: CrashReporter.reportMessage("HomeworkListFragment has obtained null as arguments. Nothing to work with", "APP")
    }

    /**
     * idPair holds the entry id first and the homework id second, in the order onSwiped builds it.
     * Every matching entry is removed from every homework with that id, and homeworkEntries must
     * really be a MutableList or the cast throws.
     */
    override fun removeEntry(idPair: Pair<Long, Long>) {
        // The data is updated before the adapter is notified
        presenter.params?.homeworks?.filter { it.id == idPair.second }?.forEach { dto ->
            val iterator = (dto.homeworkEntries as MutableList<HomeworkEntryDTO>).iterator()
            while (iterator.hasNext()) {
                if (iterator.next().nonNullId == idPair.first) {
                    iterator.remove()
                }
            }
        }
        presenter.viewState.notifyEntryRemoved(idPair.first)
        // Subscribers to idPairs are told about the removal only after both the data and the
        // adapter are updated.
        presenter.homeworkBus.idPairs.onNext(idPair)
    }

    /**
     * Each call builds a new adapter. Its click callback searches params.homeworks rather than
     * this list, and an unknown id publishes nothing.
     */
    override fun showHomeworks(homeworks: List<HomeworkDTO>) {
        val isEmpty = homeworks.isEmpty()
        // An empty list shows the empty-state text and hides the list, and a non-empty list does
        // the opposite.
        tvEmpty.visibility =
            if (isEmpty) View.VISIBLE else View.GONE
        rvHomeworks.visibility =
            if (isEmpty) View.GONE else View.VISIBLE

        homeworksListAdapter = HomeworkAdapter(requireContext(), { id ->
            presenter.params?.let { params ->
                params.homeworks.firstOrNull { it.id == id }?.also {
                    presenter.homeworkBus.scheduleHomeworkPairs.onNext(params.scheduleItem to it)
                }
            }
        }, homeworks)
        homeworksListAdapter.notifyDataSetChanged()
        rvHomeworks.adapter = homeworksListAdapter
    }

    override fun showError(message: String) {
        // onSwiped stores the swiped position in selectedPosition before each delete request, so
        // the adapter's click handler is called again for the item whose deletion failed.
        homeworksListAdapter.onItemClick(homeworksListAdapter.getItemId(homeworksListAdapter.selectedPosition))
        UiUtils.showMessage(message)
    }

    override fun showProgress() {
        pbLoading.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        pbLoading.visibility = View.GONE
    }

    /**
     * Does nothing while params is null. Otherwise it removes every homework with this id, updates
     * the adapter through viewState, and then publishes the id as a one-element list.
     */
    override fun removeHomework(id: Long) {
        presenter.params?.let {
            // The data is updated before the adapter is notified
            val iterator = it.homeworks.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().id == id) {
                    iterator.remove()
                }
            }
            presenter.viewState.notifyHomeworkRemoved(id)
            presenter.homeworkBus.selectedIds.onNext(listOf(id))
        }
    }

    // 102 is the view type of homework entries, 101 the one of homeworks
    override fun notifyEntryRemoved(idRemove: Long) {
        homeworksListAdapter.removeItem(idRemove, 102)
    }

    override fun notifyHomeworkRemoved(idRemove: Long) {
        homeworksListAdapter.removeItem(idRemove, 101)
    }

    /**
     * The callback allows no drag directions and only left swipes, so onMove never has to reorder
     * items.
     */
    inner class SwipeToDeleteCallback : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            return false
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The position is recorded before any request starts, because showError reads it back
            // if the request fails.
            homeworksListAdapter.selectedPosition = viewHolder.adapterPosition
            // Only homework entries, view type 102, start a delete request. Swipes on other view
            // types send nothing.
            if (viewHolder.itemViewType == 102) {
                viewHolder as HomeworkAdapter.HomeworkEntryViewHolder
                val entryItem = viewHolder.item
                // A checked entry is deleted with deleteHomework using its timestamp, and the
                // callbacks receive that timestamp. Every other case, including a null item, goes
                // to the else branch, which deletes by entry id.
                if (entryItem != null && entryItem.checked) entryItem.timestamp.let { timestamp ->
                    presenter.apply {
                        viewState.showProgress()
                        // The request runs on the IO scheduler and its callbacks run on the main
                        // thread, so they can touch views. Adding it to compositeDisposable ties
                        // its subscription to the presenter.
                        this.interactor.repository.service.deleteHomework(timestamp)
                            .retryCompletableOnSslError()
                            .subscribeOn(presenter.schedulerProvider.getIoScheduler())
                            .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                            .subscribe(HomeworkListCompleteAction(presenter, timestamp),
                                HomeworkListErrorConsumer(presenter))
                            .addTo(presenter.compositeDisposable)
                    }
                } else presenter.apply {
                    // The pair is built in the entry-then-homework order that removeEntry later
                    // relies on.
                    val idPair = viewHolder.entryId to viewHolder.activeHomeworkId
                    viewState.showProgress()
                    this.interactor.repository.service.deleteHomeworkEntry(idPair.first)
                        .retryCompletableOnSslError()
                        .subscribeOn(presenter.schedulerProvider.getIoScheduler())
                        .observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                        .subscribe(HomeworkListPairAction(presenter, idPair),
                            HomeworkListErrorHandler(presenter))
                        .addTo(presenter.compositeDisposable)
                }
            }
        }

        /**
         * Paints the delete background and icon behind entries only. For other view types nothing
         * is drawn and the default drawing is skipped.
         */
        override fun onChildDraw(c: Canvas,
                                 recyclerView: RecyclerView,
                                 viewHolder: RecyclerView.ViewHolder,
                                 dX: Float,
                                 dY: Float,
                                 actionState: Int,
                                 isCurrentlyActive: Boolean) {
            if (viewHolder.itemViewType == 102) {
                val itemHeight = viewHolder.itemView.bottom - viewHolder.itemView.top
                ColorDrawable().apply {
                    context?.let { context -> color = ContextCompat.getColor(context, R.color.homework_selection_on_delete) }
                    // While swiping left, dX is negative. For example, with right = 1080 and dX =
                    // -200, the colored strip spans x from 880 to 1080 across the item's full
                    // height.
                    setBounds(
                        viewHolder.itemView.right + dX.toInt(),
                        viewHolder.itemView.top,
                        viewHolder.itemView.right,
                        viewHolder.itemView.bottom
                    )
                    draw(c)
                }
                context?.let { context -> ContextCompat.getDrawable(context, R.drawable.ic_delete_forever_24dp) }?.also { iconDrawable ->
                    val deleteIconWidth = iconDrawable.intrinsicWidth
                    val deleteIconHeight = iconDrawable.intrinsicHeight
                    // The icon is inset from the right edge by its vertical margin. For example,
                    // an item 120 high with a 48x48 icon gives a margin of 36, so the icon spans x
                    // from 996 to 1044 and y from top+36 to top+84.
                    val deleteIconVerticalMargin = (itemHeight - deleteIconHeight) / 2
                    val deleteIconMargin = deleteIconHeight + deleteIconVerticalMargin
                    val deleteIconLeft = viewHolder.itemView.right - deleteIconVerticalMargin - deleteIconWidth

                    iconDrawable.setBounds(
                        deleteIconLeft,
                        viewHolder.itemView.top + deleteIconVerticalMargin,
                        viewHolder.itemView.right - deleteIconVerticalMargin,
                        viewHolder.itemView.top + deleteIconMargin
                    )
                    iconDrawable.draw(c)
                }

                // The default drawing, which offsets the item by dX, runs after the background and
                // icon have been painted.
                super.onChildDraw(c,
                                  recyclerView,
                                  viewHolder,
                                  dX,
                                  dY,
                                  actionState,
                                  isCurrentlyActive)
            }
        }
    }
}
