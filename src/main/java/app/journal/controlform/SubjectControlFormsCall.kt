package app.journal.controlform

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.lesson.ControlForm
import timber.log.Timber

/**
 * The control forms of a subject for the given education levels (GET /core/api/control_forms);
 * null when the request failed.
 */
fun SchoolRepository.getSubjectControlForms(educationLevelIds: List<Int>?, subjectId: Int): List<ControlForm>? {
    return try {
        serverApi.getControlForms(
            cookie = userPreferences.authCookie,
            controlFormIds = "",
            academicYearId = userPreferences.academicYearId,
            educationLevelIds = educationLevelIds.orEmpty(),
            subjectId = subjectId,
            withGradeSystem = true
        ).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}
