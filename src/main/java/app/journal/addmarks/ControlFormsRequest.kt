package app.journal.addmarks

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.lesson.ControlForm
import timber.log.Timber

/**
 * The subject's control forms (work types) for the pupil's education levels, with their grade
 * systems: GET /core/api/control_forms in the current academic year. A failure is logged and gives
 * null.
 */
internal fun SchoolRepository.getSubjectControlForms(educationLevelIds: List<Int>, subjectId: Int): List<ControlForm>? = try {
    serverApi.getControlForms(
        cookie = userPreferences.authCookie,
        controlFormIds = "",
        academicYearId = userPreferences.getAcademicYearId(),
        educationLevelIds = educationLevelIds,
        subjectId = subjectId,
        withGradeSystem = true
    ).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}
