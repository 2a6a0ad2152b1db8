/*
 * Decides what a tap on a journal cell does. It checks the lesson date against today and the
 * allowed editing window. It opens the mode dialog on the first accepted tap. Later taps act by
 * the current mode: they open the cell editor, post or delete the pupil's absence through
 * AttendanceInteractor, or show the control form menu. onModeChanged sets the mode that later taps
 * read. Every request's subscription goes into compositeDisposable, which onDestroy clears.
 */
package ru.talrilix.school.library.journal.mark.core.presenter

import android.view.View

import app.errors.ErrorDescriber
import app.auth.session.retryCompletableOnSslError
import app.auth.session.retryObservableOnSslError
import app.journal.grid.cell.model.Cell
import app.journal.mark.view.JournalMarkView
import app.journal.model.MobileJournalPair
import app.scheduler.SchedulerProvider

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

import mark.repository.AttendanceInteractor
import mark.type.EditMarkMode
import mark.presenter.callback.DeleteAttendanceErrorConsumer
import mark.presenter.callback.DeleteAttendanceSuccessConsumer
import mark.presenter.callback.EditModeBooleanConsumer
import mark.presenter.callback.PostAttendanceErrorConsumer
import mark.presenter.callback.PostAttendanceSuccessConsumer

import io.reactivex.disposables.CompositeDisposable

import moxy.InjectViewState
import moxy.MvpPresenter

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO

@InjectViewState
class EditMarkModePresenter(
    val interactor: AttendanceInteractor,
    val schedulers: SchedulerProvider,
    val errMessageFactory: ErrorDescriber,
) :
    MvpPresenter<JournalMarkView>() {

    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Set on each accepted tap after the first one, before the mode branch; being lateinit,
     * reading it before that throws.
     */
    lateinit var selectedPair: MobileJournalPair
    /**
     * Stays null until assigned from outside this class; while null, taps in FAST mode do nothing.
     */
    var controlForm: ControlFormDTO? = null
    /**
     * True until the first tap that passes the date checks; nothing here sets it back, so only
     * that one tap is spent on the mode dialog.
     */
    private var firstClick = true
    var mode = EditMarkMode.REGULAR

    fun onCellClicked(
        pair: MobileJournalPair,
        view: View,
        dateFrom: LocalDate?,
        dateTo: Int,
        cell: Cell?
    ) {
        // LocalDateTime.now() reads the device clock in the default time zone, so "today" follows
        // the phone's settings.
        val now = LocalDateTime.now().toLocalDate()
        val scheduleDate = pair.scheduleItem?.dateFormatDateTime?.toLocalDate()
        // A pair without a schedule date is only logged; no view method is called, so any menu or
        // loading state stays as it was.
        if (scheduleDate == null) {
            Tags.e(
                "Не задана дата ячейки журнала",
                Throwable(),
                "SCHEDULE"
            )
            return
        }
        if (scheduleDate.isAfter(now)) {
            viewState.hideLoading2()
            return
        }
        // A null dateFrom means no editable range is known, and the tap only hides the menu in the
        // final else branch.
        if (dateFrom != null) {
            if (scheduleDate.isBefore(dateFrom)) {
                    viewState.hideMenu()
                return
            }
            // -1 disables the editing period check
            if (dateTo != -1) {
                // The window ends dateTo days after the lesson, exclusive: a lesson on day 10 with
                // dateTo 3 gives day 13, so taps on day 12 pass and taps from day 13 on show the
                // empty state; with dateTo 0 even today's lesson is refused.
                if (scheduleDate.plusDays(dateTo.toLong()).isBefore(now) || scheduleDate.plusDays(dateTo.toLong()).isEqual(now)) {
                    viewState.showEmptyState()
                    return
                }
            }
            when {
                // The first accepted tap only opens the mode dialog; the tapped cell is not
                // edited.
                firstClick -> {
                    firstClick = false
                    viewState.showSpecialMarks(mode)
                }
                else -> {
                    selectedPair = pair

                    when(mode) {
                        EditMarkMode.REGULAR -> {
                            viewState.showCellEditor(pair, cell)
                        }
                        EditMarkMode.ATTENDANCE -> {
                            // No attendance yet: post an absence built from the pair's subject,
                            // pupil and lesson ids, any of which stays null if the pair lacks it.
                            if (selectedPair.attendance == null) {
                                val putRequest = AttendanceDTO()
                                putRequest.absenceReasonId = 2L
                                putRequest.subjectId = selectedPair.scheduleItem?.subjectId
                                putRequest.studentProfileId =
                                    selectedPair.studentProfile?.id
                                putRequest.scheduleLessonId =
                                    selectedPair.scheduleItem?.id

                                viewState.showLoading()

                                // Results arrive on the main thread, so the consumers, which get
                                // this presenter, can touch the view.
                                interactor.postAttendance(putRequest)
                                    .retryObservableOnSslError()
                                    .observeOn(schedulers.getMainThreadScheduler())
                                    .subscribe(PostAttendanceSuccessConsumer(this),
                                        PostAttendanceErrorConsumer(this)
                                    )
                                    .apply { compositeDisposable.add(this) }
                            } else {
                                // An attendance whose id is -1 gets no request and no loading
                                // indicator.
                                if (selectedPair.attendance!!.id != -1L) {
                                    viewState.showLoading()
                                    interactor.deleteAttendance(selectedPair.attendance!!.id)
                                        .retryCompletableOnSslError()
                                        .observeOn(schedulers.getMainThreadScheduler())
                                        .subscribe(
                                            DeleteAttendanceSuccessConsumer(this, selectedPair.attendance!!),
                                            DeleteAttendanceErrorConsumer(this)
                                        )
                                        .apply { compositeDisposable.add(this) }
                                }
                            }
                        }
                        EditMarkMode.FAST -> {
                            // A form with a valid grade system type opens its menu anchored to the
                            // tapped view; any other form calls showLoading2.
                            controlForm?.let {
                                if (it.hasValidGradeSystemType()) viewState.showControlFormMenu(it, view)
                                else viewState.showLoading2()
                            }
                        }
                    }
                }
            }
        } else {
            viewState.hideMenu()
        }
    }

    /** Opens the mode selection dialog on the current mode. */
    fun openModeDialog() {
        viewState.showSpecialMarks(mode)
    }

    /**
     * Takes the mode chosen in the mode dialog. In FAST mode the control form is shown as soon as
     * the forms have been loaded, i.e. when the subject emits true.
     */
    fun onModeChanged(mode: EditMarkMode, controlFormsLoaded: io.reactivex.Observable<Boolean>) {
        this.mode = mode
        if (mode == EditMarkMode.FAST) {
            // Mode is stored first, so the consumer sees FAST. Only the first true passes before
            // the subscription ends, and each switch to FAST adds one more such subscription.
            compositeDisposable.add(controlFormsLoaded.filter { it }.take(1).subscribe(EditModeBooleanConsumer(this)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every stored subscription but, unlike dispose(), leaves the container
        // usable.
        compositeDisposable.clear()
    }
}
