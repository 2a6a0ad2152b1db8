/*
 * Maps each education level to a spinner pair item that combines it with the subject given to the
 * constructor.
 */
package app.kes.filter.ui

import app.kes.selection.KesPairSpinnerAdapter
import library.filters.model.EducationLevel
import ru.talrilix.school.library.model.Subject

class SubjectItemMapper (private val subject: Subject) :(library.filters.model.EducationLevel) -> KesPairSpinnerAdapter.KesPairItem {
    override fun invoke(educationLevel: EducationLevel) = KesPairSpinnerAdapter.KesPairItem(subject, educationLevel)
}
