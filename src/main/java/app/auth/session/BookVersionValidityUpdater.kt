/*
 * Handles notifications carrying a pair of a UsedMaterialDTO and a BookVersionDTO, and sets the
 * material's isValid to the book's isHudLit() result. Completion, error, and pairs with a null
 * half change nothing. A value that is not a Pair throws ClassCastException.
 */
package app.auth.session

import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import io.reactivex.Notification
import io.reactivex.functions.Consumer

object BookVersionValidityUpdater : Consumer<Any?> {
    override fun accept(notification: Any?) {
        val maybeNotNullable: Notification<*> = notification as Notification<*>
        // The value is null on completion and on error.
        val nullable: Any? = maybeNotNullable.value
        // error notifications carry no value
        val savedValue: Pair<*, *>? =
            (if(nullable != null && !maybeNotNullable.isOnError) nullable else null) as Pair<*, *>?

        if (savedValue != null) {
            val key = savedValue.first as UsedMaterialDTO?
            if (key != null) {
                val savedValue = (if(nullable == null || maybeNotNullable.isOnError) {
                    null
                } else {
                    nullable
                }) as Pair<*, *>?
                if (savedValue != null) {
                    val value = savedValue.second as BookVersionDTO?
                    if (value != null) {
                        // isValid is overwritten on each notification, so the last pair seen for a
                        // material decides its flag.
                        key.isValid = value.isHudLit()
                    }
                }
            }
        }
    }
}
