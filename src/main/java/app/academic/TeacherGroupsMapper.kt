/*
 * Turns a fetched teacher profile into a group request through the loader's API. The loader's
 * includeReplacement flag decides which group list is used.
 */
package app.academic

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.journal.pick.core.repository.model.TeacherProfileDTO

class TeacherGroupsMapper(private val loader: AcademicYearGroupsLoader, dto: AcademicYearDTO) : Function<TeacherProfileDTO, SingleSource<*>> {
    override fun apply(teacher: TeacherProfileDTO): SingleSource<*> {
        val groups = if (loader.includeReplacement) teacher.assignedWithReplacementGroups else teacher.assignedGroups
        // An empty group list skips the network call and yields an empty list, the same result the
        // loader gives for a null year.
        return if (groups.isNotEmpty())
            loader.context.api.getGroups(groups, false).singleOrError()
        else
            Single.just(emptyList<List<Any>>())
    }
}
