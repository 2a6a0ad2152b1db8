/*
 * Predicate that keeps an education level when the subject's educationLevelIds contain its id, and
 * keeps every level when those ids are null.
 */
package app.kes.filter.ui

import library.filters.model.EducationLevel
import ru.talrilix.school.library.model.Subject

class EducationLevelFilter (private val subject: Subject) :(library.filters.model.EducationLevel) -> Boolean {
    override fun invoke(educationLevel: EducationLevel): Boolean {
        subject.educationLevelIds?.let {
            return it.contains(educationLevel.id)

        }
        return true
    }

}
