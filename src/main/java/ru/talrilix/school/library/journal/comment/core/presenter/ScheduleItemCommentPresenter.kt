/*
 * Loads, saves and watches the comment of one lesson for a Moxy view. loadComment stores the
 * lesson and must come first, since updateComment and saveComment do nothing while it is null.
 * Both requests retry on SSL errors, deliver on the main thread and report failures through
 * handleLoadingError. They are held in one CompositeDisposable that onDestroy clears.
 */
package ru.talrilix.school.library.journal.comment.core.presenter

import app.auth.session.retryCompletableOnSslError
import app.auth.session.retryObservableOnSslError
import app.errors.ErrorDescriber
import app.journal.comment.di.RepositoryHolder
import app.journal.comment.di.getComment
import app.journal.comment.di.putComment
import app.journal.comment.view.ScheduleItemCommentView
import app.scheduler.SchedulerProvider
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import io.reactivex.Observable
import io.reactivex.functions.Consumer

@InjectViewState
class ScheduleItemCommentPresenter(private val interactor: RepositoryHolder,
                                   private val schedulerProvider: SchedulerProvider,
                                   private val errorMessageFactory: ErrorDescriber): MvpPresenter<ScheduleItemCommentView>() {

    var scheduleItem: ScheduleItemDTO? = null
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Closes only when the new text equals a non-empty stored comment; otherwise it saves. With a
     * stored "a", typing "a" closes and "b" saves; with none stored, even empty text is saved.
     */
    fun updateComment(newComment: String) {
        val comment = scheduleItem?.comment
        if (
            (
                newComment.isEmpty()
                && (comment == null || comment.isEmpty()
            )
        ) || newComment != comment) {
            saveComment(newComment)
        } else {
            viewState.close()
        }
    }

    fun loadComment(scheduleItem: ScheduleItemDTO?) {
        this.scheduleItem = scheduleItem
        scheduleItem?.let {
            viewState.showLoading()
            // A missing scheduleId is sent as 0.
            compositeDisposable.add(interactor.getComment(scheduleItem.scheduleId ?: 0, scheduleItem.id).retryObservableOnSslError()
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(
                    ItemConsumer(scheduleItem, this),
                    ::handleLoadingError)
            )
        }
    }

    fun handleLoadingError(e: Throwable) {
        viewState.hideLoading()
        viewState.showError(errorMessageFactory.describe(e))
    }

    fun saveComment(commentTextInput: String) {
        scheduleItem?.let {item ->
            viewState.showLoading()
            // The comment is written onto the item before the request, so the item holds the new
            // text even if the save fails.
            item.comment = commentTextInput
            compositeDisposable.add(interactor.putComment(item.scheduleId ?: 0, item.id, item).retryCompletableOnSslError()
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(SaveCompleteAction(item, this, commentTextInput),
                    ::handleLoadingError)
            )
        }
    }

    private class ItemConsumer(val scheduleItem: ScheduleItemDTO,
                                    val presenter: ScheduleItemCommentPresenter) : Consumer<String?> {
        /**
         * Stores the loaded comment on the item, then shows it for editing (showEditor hands the
         * saved item back and closes, so it follows a save only).
         */
        override fun accept(t: String?) {
            scheduleItem.comment = t
            presenter.viewState.hideLoading()
            presenter.viewState.showComment(scheduleItem)
        }
    }

    /**
     * Reports whether the typed text differs from the stored comment, 300 ms after typing stops; a
     * null comment counts as different even from empty text. debounce emits on a background
     * scheduler, hence the observeOn before touching the view.
     */
    fun observeComment(textChanges: Observable<CharSequence>) {
        compositeDisposable.add(
            textChanges
                .debounce(300, TimeUnit.MILLISECONDS)
                .map(CharSequence::toString)
                .map { text -> text != scheduleItem?.comment}
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({
                    viewState.setLoading(it)
                })
        )
    }

    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
