/*
 * Turns the academic-year list into a load of student profiles for the current year and the stored
 * group ids, which StudentContactsSetter then writes into the profile.
 */
package app.contacts.load

import app.auth.session.loadStudentProfiles
import io.reactivex.Completable
import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.model.UserProfile

class CurrentYearStudents(
    val repository: ContactsRepository,
    val groupId: String,
    val profile: UserProfile
) : Function<List<AcademicYearDTO>, Completable> {
    /**
     * Picks the first year whose currentYear is exactly true. A null or false flag is skipped, and
     * with no such year nothing is loaded. Loaded profiles are dropped after the setter runs.
     */
    override fun apply(t: List<AcademicYearDTO>): Completable {
        return t.firstOrNull { it.currentYear == true }
            ?.let { year ->
                loadStudentProfiles(
                    repository.etBookService,
                    yearId = year.id,
                    groupId = groupId
                ).doOnSuccess(StudentContactsSetter(this)).ignoreElement()
            } ?: Completable.complete()
    }
}
