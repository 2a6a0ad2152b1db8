/*
 * Saves and deletes marks and attendance for the phone mark list through AttendanceInteractor.
 * Every result is observed on the main thread, and its subscription is kept in
 * compositeDisposable. saveMarks sends all marks at once and reports them to the view only after
 * each one has succeeded. The attendance methods hand the collected marks to callback handlers
 * that receive this presenter. Every error path logs through getErrorMessage and shows the same
 * text.
 */
package ru.talrilix.school.library.journal.mark.core.presenter

import app.auth.session.retryObservableOnSslError
import app.errors.ErrorDescriber
import app.journal.mark.view.MarkListView
import app.scheduler.SchedulerProvider

import mark.repository.AttendanceInteractor

import io.reactivex.disposables.CompositeDisposable

import mark.presenter.callback.AttendanceDeletedHandler
import mark.presenter.callback.AttendancePostedHandler
import moxy.InjectViewState
import moxy.MvpPresenter

import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO

@InjectViewState
class JournalSetMarksPhonePresenter(
    private val repository: AttendanceInteractor,
    private val errorMessageFactory: ErrorDescriber,
    private val schedulerProvider: SchedulerProvider
) : MvpPresenter<MarkListView>() {

    private val compositeDisposable = CompositeDisposable()
    /**
     * Successes counted in the current saveMarks call; reset to 0 when it starts.
     */
    private var completedCount: Int = 0

    fun saveMarks(marks: List<MarkDTO>) {
        // An empty list sends nothing and shows no loading.
        if (marks.isNotEmpty()) {
            viewState.showLoading()
            completedCount = 0
            val newMarks: ArrayList<MarkDTO> = ArrayList()
            // An existing id means update, a null id means post; all requests run at once.
            marks.forEach { mark ->
                (mark.id?.let { repository.updateMark(it.toInt(), mark).retryObservableOnSslError() }
                    ?: repository.postMark(mark).retryObservableOnSslError())
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe({
                        // newMarks holds server results in the order they arrive, not the order of
                        // marks.
                        newMarks.add(it)
                        // A posted mark keeps the id it was saved under, so a retry after another
                        // mark's failure updates it instead of posting it again.
                        if (mark.id == null) mark.id = it.id
                        // Only successes count, so if one of three marks fails the count stops at
                        // two and onMarksSent is not called for that batch.
                        completedCount++
                        if (completedCount == marks.size) {
                            viewState.onMarksSent(newMarks)
                            viewState.hideLoading()
                        }
                    }, {
                        // Each failing mark shows its own error, and loading is hidden even while
                        // other requests still run.
                        viewState.hideLoading()
                        viewState.showError(getErrorMessage(it))
                    }).apply { compositeDisposable.add(this) }
            }
        }
    }

    /**
     * Deletes a stored mark; the view drops it from its pages.
     */
    fun deleteMark(mark: MarkDTO) {
        viewState.showLoading()
        // No SSL retry here; doFinally hides loading after success, error or disposal.
        repository.repository.deleteMark(mark.id)
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doFinally { viewState.hideLoading() }
            .subscribe({ viewState.onMarkDeleted(mark) }, {
                viewState.showError(getErrorMessage(it))
            }).apply { compositeDisposable.add(this) }
    }

    /**
     * Stores the pupil's absence; the view then saves the marks collected with it.
     */
    fun saveAttendanceAndMarks(attendance: AttendanceDTO, marks: List<MarkDTO>?) {
        // This method hides loading itself only on error; a null marks list becomes empty.
        viewState.showLoading()
        repository.postAttendance(attendance).retryObservableOnSslError()
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe(AttendancePostedHandler(this, marks.orEmpty()), {
                viewState.hideLoading()
                viewState.showError(getErrorMessage(it))
            }).apply { compositeDisposable.add(this) }
    }

    /**
     * Removes the pupil's absence; the view then saves the marks collected with it.
     */
    fun deleteAttendance(attendance: AttendanceDTO, marks: List<MarkDTO>?) {
        viewState.showLoading()
        // Unlike the post, this delete has no SSL retry, and doFinally hides loading whatever the
        // outcome.
        repository.deleteAttendance(attendance.id)
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .doFinally { viewState.hideLoading() }
            .subscribe(AttendanceDeletedHandler(this, attendance, marks.orEmpty()), {
                viewState.showError(getErrorMessage(it))
            }).apply { compositeDisposable.add(this) }
    }

    override fun onDestroy() {
        // After dispose(), any subscription added to the container is disposed at once.
        compositeDisposable.dispose()
    }


    /**
     * Logs the described error under this class's simple name and returns the same text for the
     * view.
     */
    fun getErrorMessage(throwable: Throwable): String {
        val errorMessage = errorMessageFactory.describe(throwable)
        Tags.e(
            errorMessage,
            throwable,
            JournalSetMarksPhonePresenter::class.java.simpleName
        )
        return errorMessage
    }
}
