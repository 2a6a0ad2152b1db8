/*
 * Error consumer tied to one attempted conduction state change. It takes the HTTP status code when
 * the failure is a retrofit HttpException and passes the code, with the stored conduction and both
 * states, to the owner's verifyLessonStatus.
 */
package app.lesson.lifecycle

import app.lesson.lifecycle.LessonConductionManager.LessonStateHandler
import app.pupil.lesson.event.LessonState
import io.reactivex.functions.Consumer
import retrofit2.HttpException
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class ConductionErrorHandler(
    private val owner: LessonStateHandler,
    private val lessonConduction: LessonConduction?,
    private val state: LessonState?,
    private val newState: LessonState?
) : Consumer<Any> {

    override fun accept(response: Any) {
        val err = response as Throwable

        var errorCode: Int? = null
        if (err is HttpException) {
            errorCode = err.code()
        }

        // All three constructor values must be non-null here, or the !! throws. A 404 response
        // passes "404"; a non-HTTP error passes null.
        owner.verifyLessonStatus(lessonConduction!!, state!!, errorCode?.toString(), newState!!)
    }
}
