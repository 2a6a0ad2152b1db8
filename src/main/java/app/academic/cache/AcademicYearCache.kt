/*
 * Timed cache holding the academic year list, which stays null until first written.
 */
package app.academic.cache

import ru.talrilix.school.library.journal.core.model.AcademicYearDTO

class AcademicYearCache : TimedCache() {
    var years: List<AcademicYearDTO>? = null
}
