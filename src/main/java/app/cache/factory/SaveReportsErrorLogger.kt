/*
 * Error callback for the teacher lesson report fetch; logs only the throwable's message via
 * Tags.e.
 */
package app.cache.factory

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object SaveReportsErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Tags.e("Failed to save lesson reports: ", t.message, "LRS_STATISTICS")
    }

}
