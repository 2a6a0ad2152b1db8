/*
 * Logs a failed rating save through Tags.e, passing a fixed message, the throwable and a library
 * tag.
 */
package app.favourites.provider

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags

object RatingUpdateErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Tags.e("Не удалось обновить рейтинг", throwable, "MATERIAL_LIBRARY")
    }
}
