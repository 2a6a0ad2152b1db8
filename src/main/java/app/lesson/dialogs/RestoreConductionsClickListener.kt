/*
 * Handles the buttons of the failed-restore dialog. The positive button restores conductions
 * through the component in settingsLazy, and any other button deletes the saved conductions in the
 * background.
 */
package app.lesson.dialogs

import android.content.DialogInterface
import app.lesson.lifecycle.ConductionDeleteTask
import app.lesson.lifecycle.EmptyRunnable
import app.lesson.lifecycle.RestoreErrorLogger
import io.reactivex.Completable
import ru.talrilix.school.library.api2.util.Tags

internal class RestoreConductionsClickListener(private val screenDelegate: LessonScreenDelegate) :
        DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Every non-positive button, such as negative or neutral, is treated as giving up on
        // restoring.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            val conductionManager = screenDelegate.settingsLazy.value
            Tags.d("Удаляем из базы сохранённые для восстановления уроки", "LESSON_LIFECYCLE")
            val task = ConductionDeleteTask(conductionManager)
            val emptyRunnable = EmptyRunnable
            val onError = RestoreErrorLogger()
            // The delete task runs on the IO scheduler. Success does nothing, and errors go to
            // RestoreErrorLogger. The subscription joins the manager's composite disposable so it
            // is disposed along with it.
            val disposable = Completable.fromCallable(task)
                    .subscribeOn(conductionManager.schedulerProvider.getIoScheduler())
                    .subscribe(emptyRunnable, onError)
            conductionManager.compositeDisposable.add(disposable)
            return
        }
        screenDelegate.settingsLazy.value.restoreConductions()
    }
}
