/*
 * Holds a lazily built lookup from lowercase user type names to Profiles.UserType values.
 */
package app.students.data

import java.util.Locale
import ru.talrilix.school.library.api2.Profiles

class StudentsRepository {
    /**
     * Names are lowercased with the default locale. If two names lowercase to the same key, toMap
     * keeps the later value.
     */
    private val userTypes by lazy {
        Profiles.UserType.values().map { it.typeName.lowercase(Locale.getDefault()) to it }.toMap()
    }
}
