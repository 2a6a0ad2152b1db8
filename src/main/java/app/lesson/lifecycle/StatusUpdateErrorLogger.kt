/*
 * Error consumer that logs the failure at error level through Timber, using the throwable's string
 * form.
 */
package app.lesson.lifecycle

import io.reactivex.functions.Consumer

object StatusUpdateErrorLogger : Consumer<Any> {
    override fun accept(response: Any) {
        val throwable = response as Throwable
        timber.log.Timber.e("Failed to update CalendarLesson status: " + throwable)
    }
}
