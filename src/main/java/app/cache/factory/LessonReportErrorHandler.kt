/*
 * RxJava error consumer that logs lesson-report save failures under LRS_STATISTICS; its input must
 * be a Throwable.
 */
package app.cache.factory

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object LessonReportErrorHandler : Consumer<Any> {

    override fun accept(throwable: Any) {
        Tags.e("Failed to save lesson reports: ", (throwable as Throwable).message, "LRS_STATISTICS")
    }
}
