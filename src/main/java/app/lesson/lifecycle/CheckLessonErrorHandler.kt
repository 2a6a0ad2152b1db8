/*
 * Handles a failed check of whether the lesson is running. It works as an RxJava Consumer: the
 * received value is reported through Tags.w and then passed to the handler's verifyLessonStatus
 * together with the stored conduction, state and fallback state.
 */
package app.lesson.lifecycle

import app.pupil.lesson.event.LessonState
import app.lesson.lifecycle.LessonConductionManager.LessonStateHandler
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class CheckLessonErrorHandler<T>(
    private val handler: LessonStateHandler,
    private val conduction: LessonConduction,
    private val state: LessonState,
    private val fallbackState: LessonState
) : Consumer<T> {

    override fun accept(t: T) {
        // Callers must deliver a Throwable here, because any other value fails this cast with a
        // ClassCastException.
        val error = t as Throwable
        // Only HTTP errors forward error.message() to verifyLessonStatus. Every other error passes
        // null instead.
        if (error is HttpException) {
            Tags.w(
                "Не удалось проверить, идет ли урок, HTTP " + error.code() + ": " + error.message(),
                "LESSON_LIFECYCLE"
            )
            handler.verifyLessonStatus(conduction, state, error.message(), fallbackState)
        } else {
            Tags.w("Ошибка при попытке проверить, идет ли урок", error, "LESSON_LIFECYCLE")
            handler.verifyLessonStatus(conduction, state, null, fallbackState)
        }
    }
}
