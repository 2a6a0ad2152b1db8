package app.data

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.network.lesson.Room
import ru.talrilix.school.data.model.network.lesson.ControlForm
import timber.log.Timber

/**
 * The rooms of the history's lessons, each id asked once; null when the request failed.
 */
fun loadRooms(repository: SchoolRepository, roomIds: Set<Int>): List<Room>? =
    repository.getRooms(roomIds)

/**
 * The control forms the marks of the history name (/core/api/control_forms); null when the
 * request failed.
 */
fun loadMarksControlForm(repository: SchoolRepository, controlFormIds: List<Int>): List<ControlForm>? {
    return try {
        repository.serverApi.getControlForms(
            cookie = repository.userPreferences.authCookie,
            controlFormIds = controlFormIds.joinToString(","),
            academicYearId = repository.userPreferences.academicYearId,
            educationLevelIds = emptyList(),
            subjectId = null,
            withGradeSystem = true
        ).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}
