/*
 * Makes sure a lesson stage's book items are loaded before handing group contacts and the access
 * flag to a GroupContactsCallback. load either delivers at once or registers a TestLoadingListener
 * on the stage, and it restarts the load after earlier errors. The listener delivers on the UI
 * thread after success or shows an error dialog on failure. Preview models skip loading and
 * deliver with access off.
 */
package app.lesson.ui

import ru.talrilix.school.library.api2.model.BookItem
import androidx.fragment.app.FragmentActivity
import app.lesson.modal.LessonConductionHandler
import app.lesson.conduction.GroupContactsCallback
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.core.ListLoader
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.TeacherLessonModel

class TestQuestionLoader(
        val model: TeacherLessonModel,
        private val lessonStage: LessonStage
) {

    var presenter: GroupContactsCallback? = null

    /**
     * Preview forces access off. Unless leave is true, the stage's callback is cleared so it will
     * not fire again. Nothing is delivered when presenter is null.
     */
    fun deliver(coAccess: Boolean, farray: List<List<Contact>>?, leave: Boolean) {
        var coAccess = coAccess
        if (model.isPreview) {
            coAccess = false
        }
        if (!leave) {
            lessonStage.setTestQuestionLoadingCallback(null)
        }
        presenter?.onGroupContacts(farray, coAccess)
    }

    fun load(access: Boolean, allocation: List<List<Contact>>, activity: FragmentActivity?) {
        if (model.isPreview) {
            deliver(access, allocation, false)
            return
        }
        val callback = TestLoadingListener(activity, access, allocation)
        // A load in progress calls the registered listener when it ends, so nothing is delivered
        // now.
        if (lessonStage.isLessonBookItemsLoading) {
            Tags.d("Загрузка book items ещё не завершена", "MY_TEXTBOOKS")
            lessonStage.setTestQuestionLoadingCallback(callback)
        } else if (lessonStage.hasLessonBookItemsLoadingErrors()) {
            Tags.d("Была ошибка при загрузке book items, запуск загрузки", "MY_TEXTBOOKS")
            lessonStage.setTestQuestionLoadingCallback(callback)
            lessonStage.loadTestQuestion()
        } else {
            deliver(access, allocation, false)
        }
    }

    inner class TestLoadingListener(
            private val activity: FragmentActivity?,
            private val access: Boolean,
            private val contacts: List<List<Contact>>
    ) : ListLoader.LoadingListener<BookItem> {

        override fun onComplete(items: List<BookItem>, meta: Any?) {
            // Completion is ignored while the stage still reports loading or errors. Without an
            // activity, the items are still passed on, but the contacts are never delivered.
            if (!lessonStage.isLessonBookItemsLoading
                    && !lessonStage.hasLessonBookItemsLoadingErrors()) {
                LessonConductionHandler.QuestionInfoLoadingListener().onComplete(items, meta)
                if (activity != null) {
                    activity.runOnUiThread(TestLoadRunnable())
                }
            }
        }

        override fun onError(e: Exception?) {
            // Without an activity, no dialog is shown and the stage keeps this listener
            // registered.
            activity ?: return
            val fm = activity.supportFragmentManager
            ErrorReportHelper.show(
                    activity,
                    fm,
                    R.string.start_test_no_book_items_error
            )
            lessonStage.setTestQuestionLoadingCallback(null)
        }

        override fun onHttpError(code: Int, message: String?) {
            activity ?: return
            val fm = activity.supportFragmentManager
            ErrorReportHelper.show(
                    activity,
                    fm,
                    R.string.start_test_no_book_items_error
            )
            lessonStage.setTestQuestionLoadingCallback(null)
        }

        inner class TestLoadRunnable : Runnable {
            override fun run() {
                deliver(access, contacts, false)
            }
        }

    }

}
