package app.journal.classlist

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.journal.AeProgram
import timber.log.Timber

/**
 * The additional-education programs visible to the teacher, with no filter set (GET
 * /core/api/ae_programs, one page of 1000). A failure is logged and gives null.
 */
internal fun SchoolRepository.getAeProgramsDefault(): List<AeProgram>? = try {
    serverApi.getAePrograms(
        cookie = userPreferences.authCookie,
        aeEducationDurationIds = emptyList(),
        aeEducationLevelIds = emptyList(),
        aeFieldId = null,
        ageFrom = null,
        ageTo = null,
        buildingId = null,
        groupsHasBuilding = null,
        groupsHasRoom = null,
        groupsHasSchedule = null,
        groupsHasTeacher = null,
        hasControlForms = null,
        hasParallelCurricula = null,
        isPaid = null,
        name = null,
        onlyHasAeCourseLessonPlan = null,
        page = 1,
        perPage = 1000,
        schoolId = null,
        teacherProfileId = null,
        withControlForms = null,
        pid = userPreferences.profileId
    ).execute().body()?.filterNotNull()
} catch (t: Throwable) {
    Timber.e(t)
    null
}
