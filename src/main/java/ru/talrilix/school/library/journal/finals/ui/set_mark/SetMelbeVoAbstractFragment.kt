/*
 * Shows final-mark cells in a horizontal, snapping list and lets the user delete or save the
 * selected one. The Moxy presenter owns the cells, the selected index, the original marks and
 * pending requests. The fragment pushes rows into JournalMarkAdapter through showMarkRows and
 * tracks the settled cell on scroll into presenter.selectedIndex. It also enables the delete and
 * save buttons from that cell's state. Saving builds a FinalMarkDTO from the cell, validates it
 * locally, then creates or updates it through the presenter's interactor and hands the outcome
 * back to the presenter. Subclasses supply the mark type.
 */
package ru.talrilix.school.library.journal.finals.ui.set_mark

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mobile.client.base.di.component.journal.finals.SetMelbeVoComponent
import f.a.a.a.dialog.DialogBuilder
import f.a.a.a.dialog.ShowTextAction
import app.session.init.AppComponentHolder
import app.finals.grades.GradeSystemBuilder
import app.finals.view.SetMelbeVoView
import app.journal.finalmark.FinalMarkViewModel
import app.journal.marks.ui.JournalMarkAdapter
import app.ui.component.ComponentAccessor
import app.ui.base2.ComponentFragment
import app.auth.session.retryObservableOnSslError
import melbevo.presenter.CompletionRunnable
import io.reactivex.rxkotlin.addTo
import androidx.recyclerview.widget.LinearSnapHelper
import javax.inject.Inject
import moxy.ktx.MoxyKtxDelegate
import ru.talrilix.school.R
import ru.talrilix.school.library.journal.core.model.FinalMarkDTO
import ru.talrilix.school.library.journal.core.model.GradeSystemDTO
import ru.talrilix.school.library.journal.finals.core.presenter.SetMelbeVoPresenter

abstract class SetMelbeVoAbstractFragment : ComponentFragment(),
        SetMelbeVoView,
        ComponentAccessor {

    @Inject
    lateinit var gradeSystemProvider: GradeSystemBuilder

    /**
     * Read once, when marksAdapter is first built.
     */
    abstract fun getMarkType(): Int

    /**
     * Bound to the looper of the thread that constructs the fragment; its pending callbacks are
     * dropped in onDestroyView so they never call requireView on a destroyed view.
     */
    private val handler = Handler()

    val marksViewState by lazy { presenter.params }

    /**
     * Built on first access, normally in onViewCreated, after injection has set
     * gradeSystemProvider.
     */
    val marksAdapter by lazy {
        val context = requireContext()
        val markType = getMarkType()
        val provider = gradeSystemProvider
        // The default grade systems are built once and cached in the provider
        var gradeSystems = provider.gradeSystems
        // Runs only while the provider has no list; afterwards every fragment reuses the stored
        // list, in the order five, hundred, approve, no_mark, not_attested, debt.
        if (gradeSystems == null) {
            val list = ArrayList<GradeSystemDTO>()
            gradeSystems = list
            val fiveGradeSystem = provider.createGradeSystem(
                    resources.getString(R.string.journal_five_grade_system), "five")
            fiveGradeSystem.nmax = 6
            list.add(fiveGradeSystem)
            list.add(provider.createGradeSystem(
                    resources.getString(R.string.journal_hundred_grade_system), "hundred"))
            list.add(provider.createGradeSystem(
                    resources.getString(R.string.journal_approve_grade_system), "approve"))
            list.add(provider.createGradeSystem(
                    resources.getString(R.string.journal_no_mark), "no_mark"))
            list.add(provider.createGradeSystem(
                    resources.getString(R.string.journal_not_attested), "not_attested"))
            list.add(provider.createGradeSystem(
                    resources.getString(R.string.journal_academic_debt), "debt"))
            provider.gradeSystems = gradeSystems
        }
        // The list cannot be null here, because the branch above assigns it when it was missing.
        JournalMarkAdapter(context, markType, gradeSystems!!, journal.finals.ui.setmark.MarkUpdateAction(this))
    }

    /**
     * Moxy keeps the presenter under this tag across recreation; the factory needs a non-null
     * session component or it throws.
     */
    val presenter: SetMelbeVoPresenter by MoxyKtxDelegate(mvpDelegate,
            SetMelbeVoPresenter::class.java.name + "." + "presenter") {
        AppComponentHolder.getComponent().getSettingsComponent().sessionComponent!!.getJournalSetMelbeVoPresenter()
    }

    /**
     * Both overloads return false, so a cell that takes focus or asks to be shown does not scroll
     * the list; only the user's scroll and the snap helper move it.
     */
    class MLayoutManager(context: Context) :
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {

        override fun requestChildRectangleOnScreen(parent: RecyclerView, child: View, rect: Rect, immediate: Boolean): Boolean {
            return false
        }

        override fun requestChildRectangleOnScreen(parent: RecyclerView,
                                                   child: View, rect: Rect,
                                                   immediate: Boolean, focusedChildVisible: Boolean): Boolean {
            return false
        }

    }

    /**
     * The data is swapped at once, while scrolling and the button refresh are posted so they run
     * after the current message, once the adapter update has been handled.
     */
    override fun showMarkRows(position: Int, markViewModels: List<FinalMarkViewModel>) {
        marksAdapter.marks = markViewModels

        handler.post {
            requireView().findViewById<RecyclerView>(R.id.marksRecycler).scrollToPosition(position)
            refreshMarkButtons()
        }
    }

    /**
     * With no attached activity the message is dropped.
     */
    override fun showError(message: String) {
        val currentActivity = activity
        val action: (DialogBuilder) -> Unit = ShowTextAction(message)
        if (currentActivity != null) {
            action(DialogBuilder(currentActivity))
        }
    }

    override fun showSaving() {
        requireView().findViewById<FrameLayout>(R.id.flProgress).visibility = View.VISIBLE
    }

    override fun hideSaving() {
        requireView().findViewById<FrameLayout>(R.id.flProgress).visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)

        (component as SetMelbeVoComponent).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_set_final_marks_phone, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * presenter.selectedIndex must be a valid index into the adapter's marks; an empty list makes
     * the lookup throw. Delete is enabled for marks already on the server, save only for changed
     * cells.
     */
    fun updateMarkButtons() {
        val selectedIndex = presenter.selectedIndex
        val selectedCell = marksAdapter.marks[selectedIndex]

        requireView().findViewById<TextView>(R.id.tvDeleteMark).isEnabled = selectedCell.existsOnServer
        requireView().findViewById<TextView>(R.id.tvSaveMark).isEnabled = selectedCell.changed
    }

    /**
     * Open so subclasses can refresh extra controls whenever selection or data changes.
     */
    open fun refreshMarkButtons() {
        updateMarkButtons()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = requireView().findViewById<RecyclerView>(R.id.marksRecycler)
        recycler.setHasFixedSize(true)
        val manager = MLayoutManager(recycler.context)
        recycler.layoutManager = manager
        recycler.adapter = marksAdapter
        // The snap helper settles on one item, so when scrolling stops the first fully visible
        // item is the cell treated as selected.
        LinearSnapHelper().attachToRecyclerView(recycler)

        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val presenter = presenter
                    // Returns -1 when no item is fully visible. Out-of-range results leave the
                    // selection unchanged, for example 4 with four cells, but the buttons are
                    // still refreshed.
                    val index = manager.findFirstCompletelyVisibleItemPosition()
                    if (!(index < 0 || index >= presenter.cells.size)) {
                        presenter.selectedIndex = index
                    }
                    refreshMarkButtons()
                }
            }
        })


        // Deletion needs confirmation, and presenter.deleteMark runs only from the delete button
        // of the dialog.
        requireView().findViewById<TextView>(R.id.tvDeleteMark).setOnClickListener {
            val currentActivity = activity
            val action: (DialogBuilder) -> Unit = {
                it.setNeutralButton(R.string.cancel_upper)
                it.setButton(R.string.delete_upper) { _: DialogInterface, _: Int ->
                    presenter.deleteMark()
                }
                it.showWithMessageRes(R.string.are_you_sure_to_remove)
            }
            if (currentActivity != null) {
                action(DialogBuilder(currentActivity))
            }
        }

        requireView().findViewById<TextView>(R.id.tvSaveMark).setOnClickListener {
            val presenter = presenter
            val index = presenter.selectedIndex
            // Uses the same presenter index that updateMarkButtons reads, so the save acts on the
            // cell whose buttons are shown.
            val cell = presenter.cells[index]
            // Builds the final mark from the selected cell and validates it; the pair holds the mark or an error
            val result: Pair<FinalMarkDTO?, String?>
            // An unchanged cell yields only an error message and sends no request.
            if (!cell.changed) {
                result = Pair(null,
                        "\u041e\u0446\u0435\u043d\u043a\u0430 \u043d\u0435 \u0438\u0437\u043c\u0435\u043d\u0438\u043b\u0430\u0441\u044c")
            } else {
                // Reuses the mark already loaded for this index when there is one, else starts a
                // new DTO. melbeVo, cells and attestationCells are indexed alike.
                val dto = presenter.melbeVo[index] ?: FinalMarkDTO()
                dto.setPeriodItem(presenter.periodItem)
                dto.studentProfileId = presenter.params.attestationCells[index].studentProfile.id
                dto.subjectId = presenter.params.subjectId
                dto.academicYearId = presenter.params.yearId
                val newValue = cell.value
                val newGradeType = cell.gradeSystemType
                // Clears flags left by a previous type before the new type is applied.
                dto.resetNoMarkAttributes()
                dto.gradeSystemType = newGradeType
                // not_attested, debt and no_mark clear the type and set a flag, so they skip
                // validation below. approve stores "1" only for "1" or the fixed label, else "0".
                // five and hundred copy the cell value. Any other type keeps its type and the
                // DTO's existing value.
                when (newGradeType) {
                    "not_attested" -> {
                        dto.gradeSystemType = null
                        dto.attested = false
                    }
                    "approve" -> dto.value =
                            if (newValue != "\u0417\u0430\u0447\u0451\u0442" && newValue != "1") "0" else "1"
                    "debt" -> {
                        dto.gradeSystemType = null
                        dto.academicDebt = true
                    }
                    "five" -> dto.value = newValue
                    "hundred" -> dto.value = newValue
                    "no_mark" -> {
                        dto.gradeSystemType = null
                        dto.noMark = true
                    }
                }
                val value = dto.value
                // Validation runs only while a grade type is still set. For example, hundred with
                // "0" fails the 1–100 range, five with "5" passes, and approve has no range check.
                val error: String? = if (dto.gradeSystemType != null) {
                    if (value == null || value == "") {
                        "\u0417\u043d\u0430\u0447\u0435\u043d\u0438\u0435 \u043e\u0446\u0435\u043d\u043a\u0438 \u043d\u0435 \u043c\u043e\u0436\u0435\u0442 \u0431\u044b\u0442\u044c \u043f\u0443\u0441\u0442\u044b\u043c"
                    } else {
                        val parsedValue = value.toInt()
                        if (dto.gradeSystemType == "hundred" && (parsedValue < 1 || parsedValue > 100)) {
                            "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043e\u0446\u0435\u043d\u043a\u0443 \u043e\u0442 1 \u0434\u043e 100 \u0431\u0430\u043b\u043b\u043e\u0432"
                        } else if (dto.gradeSystemType == "five" && (parsedValue < 1 || parsedValue > 5)) {
                            "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043e\u0446\u0435\u043d\u043a\u0443 \u043e\u0442 1 \u0434\u043e 5 \u0431\u0430\u043b\u043b\u043e\u0432"
                        } else if (dto.gradeSystemType == "decimal" && (parsedValue < 1 || parsedValue > 10)) {
                            "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u043e\u0446\u0435\u043d\u043a\u0443 \u043e\u0442 1 \u0434\u043e 10 \u0431\u0430\u043b\u043b\u043e\u0432"
                        } else {
                            null
                        }
                    }
                } else {
                    null
                }
                result = if (error == null) Pair(dto, null) else Pair(null, error)
            }
            val finalMark = result.first
            val errorMessage = result.second
            // A null mark always comes with a message from above; the fallback covers a missing
            // one.
            if (finalMark == null) {
                presenter.viewState.showError(errorMessage ?: "\u041e\u0448\u0438\u0431\u043a\u0430")
            } else {
                presenter.viewState.showSaving()
                val interactor = presenter.interactor
                // An id of -1 marks a new record, which is created; any other id is updated in
                // place. SSL errors trigger a retry, and on completion CompletionRunnable runs
                // with the interactor.
                val request = (
                        if (finalMark.id == -1L) interactor.apiService.createFinalMark(finalMark)
                        else interactor.apiService.updateFinalMark(finalMark.id, finalMark)).retryObservableOnSslError()
                        .doOnComplete(CompletionRunnable(interactor))
                // Results arrive on the main thread. hideSaving runs on success, error or
                // disposal, and the disposable joins the presenter's composite so it is cleared
                // along with the presenter's other requests.
                val disposable = request.observeOn(presenter.schedulerProvider.getMainThreadScheduler())
                        .doFinally { presenter.viewState.hideSaving() }
                        .subscribe({ savedMark -> presenter.onMarkSaved(index, savedMark) },
                                { error -> presenter.onMarkSaveFailed(error) })
                disposable.addTo(presenter.compositeDisposable)
            }
        }

    }

    /**
     * Exits through the presenter's router and reports true, so the activity's onBackPressed does
     * not exit a second time.
     */
    override fun isAvailable(): Boolean {
        presenter.router.exit()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button takes the same path as back.
        val handled = if (item.itemId == android.R.id.home) {
            isAvailable()
            true
        } else {
            false
        }
        if (handled) {
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

}
