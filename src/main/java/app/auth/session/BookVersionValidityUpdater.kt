package app.auth.session

import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import v2.a.h
import v2.a.r.e
import v2.a.s.j.e.b

object BookVersionValidityUpdater : e<Any?> {
    /**
     * Receives a notification whose value is a pair of material and fetched book.
     */
    override fun accept(p0: Any?) {
        val maybeNotNullable: h<*> = p0 as h<*>
        // The value is null on completion and an instance of b on error.
        val nullable: Any? = maybeNotNullable.b_4
        // error notifications carry no value
        val savedValue: Pair<*, *>? =
            (if(nullable != null && nullable !is b) nullable else null) as Pair<*, *>?

        if (savedValue != null) {
            // Validity on the material is set from whether the fetched book is fiction.
            val key = savedValue.first as UsedMaterialDTO?
            if (key != null) {
                val savedValue = (if(nullable == null || nullable is b) {
                    null
                } else {
                    nullable
                }) as Pair<*, *>?
                if (savedValue != null) {
                    val value = savedValue.second as BookVersionDTO?
                    if (value != null) {
                        // Changes the material in place, so the template DTO emitted later carries
                        // the change.
                        key.setValid(value.isHudLit)
                    }
                }
            }
        }
    }
}
