package app.homework.factory

import api.client.SchoolApi
import app.session.UserSessionData
import io.reactivex.Observable
import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO

/**
 * Homework materials the teacher can attach to a homework, loaded for the signed-in profile.
 */
class HomeworkServices(
    private val api: SchoolApi,
    private val session: UserSessionData
) {

    /** Lesson scenarios of one education level and subject, the first page of them. */
    fun getScenarios(educationLevelId: Int, subjectId: Int): Observable<List<HomeworkMaterialDTO>> =
        api.getHomeworkMaterials(educationLevelId, 1, SCENARIOS_PAGE_SIZE, session.profileId, subjectId, "LessonTemplate")

    companion object {
        private const val SCENARIOS_PAGE_SIZE = 100
    }
}
