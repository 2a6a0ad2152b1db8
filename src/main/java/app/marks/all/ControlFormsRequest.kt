package app.marks.all

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.lesson.ControlForm
import timber.log.Timber

/**
 * The control forms (work types) with the given ids, for the titles of the marks: GET
 * /core/api/control_forms in the current academic year. A failure is logged and gives null.
 */
internal fun SchoolRepository.getUsersWithFilter(ids: List<Int>): List<ControlForm>? = try {
    serverApi.getControlForms(
        cookie = userPreferences.authCookie,
        controlFormIds = ids.joinToString(","),
        academicYearId = userPreferences.getAcademicYearId(),
        educationLevelIds = emptyList(),
        subjectId = null,
        withGradeSystem = false
    ).execute().body()
} catch (t: Throwable) {
    Timber.e(t)
    null
}
