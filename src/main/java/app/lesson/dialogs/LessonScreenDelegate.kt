/*
 * Holds the activity and update receiver shared by the navigator and the dialog listeners. It also
 * holds three lazily resolved values: a message timestamp holder, a component from the main app
 * model, and dialog state from the app component.
 */
package app.lesson.dialogs

import androidx.appcompat.app.AppCompatActivity
import app.auth.session.lazyFromAppComponent
import app.auth.session.lazyFromMainAppModel
import app.book.update.UpdateCheckDependencies
import app.lesson.modal.TimedValue

/**
 * Делегат работы с диалогами.
 */
class LessonScreenDelegate(val activity: AppCompatActivity, val baseUpdateReceiver: UpdateCheckDependencies) {
    internal val stateLazy = lazy { TimedValue() }
    val settingsLazy = lazyFromMainAppModel {
        it.getSearchComponent()
    }

    val dialogStateLazy = lazyFromAppComponent {
        getTeacherComponent()
    }
}
