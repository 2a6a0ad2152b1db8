/*
 * Error callback that passes login-logout report creation failures and their throwable to Tags.d
 * under LRS_STATISTICS.
 */
package app.cache.factory

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object LoginReportErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Tags.d("Ошибка при создания отчета LoginLogout", error, "LRS_STATISTICS")
    }
}
