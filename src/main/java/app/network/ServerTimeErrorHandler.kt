/*
 * Error consumer for the server-time lookup that only logs a warning with the current diff,
 * leaving ServerTimeSync.serverTimeDiff unchanged.
 */
package app.network

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

internal object ServerTimeErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Tags.w(
            "Не удалось выяснить разницу с серверным временем, оставляем текущую: " +
                ServerTimeSync.serverTimeDiff,
            t, "LESSON_LIFECYCLE", "DIFFERENCE_WITH_SERVER"
        )
    }

}
