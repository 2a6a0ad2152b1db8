/*
 * Debug-logs a failure to create a material-view report under LRS_STATISTICS; its input must be a
 * Throwable.
 */
package app.cache.factory

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object MaterialReportErrorHandler : Consumer<Any> {

    override fun accept(throwable: Any) {
        Tags.d("Ошибка при создания отчета MaterialView", throwable as Throwable, "LRS_STATISTICS")
    }
}
