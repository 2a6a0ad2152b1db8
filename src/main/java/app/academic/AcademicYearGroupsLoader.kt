/*
 * Loads a teacher's groups for one academic year. A null year yields an empty list. Otherwise the
 * teacher profile is fetched, and TeacherGroupsMapper turns it into the group request.
 */
package app.academic

import io.reactivex.Single
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO

class AcademicYearGroupsLoader(val context: AcademicYearContext, private val teacherProfileId: Int?, val includeReplacement: Boolean) : (AcademicYearDTO?) -> Single<*> {
    override fun invoke(dto: AcademicYearDTO?): Single<*> {
        return if (dto != null) {
            // Falls back to the session's profileId when no teacher profile id was given.
            val profileId = teacherProfileId
                    ?: context.sessionProvider.getSession().profileId
            context.api.getTeacherProfile(profileId, dto.id, profileId, true).singleOrError()
                    .flatMap(TeacherGroupsMapper(this, dto))
        } else
            Single.just(emptyList<List<Any>>())
    }
}
