package app.chat.creation

import app.chat.data.SchoolRepository
import ru.talrilix.school.data.model.UserData
import ru.talrilix.school.data.model.network.lesson.TeacherProfile
import timber.log.Timber

/**
 * Teacher profiles (GET /core/api/teacher_profiles) by name, profile types (comma-joined), ids or
 * subject; null when the request failed.
 */
fun SchoolRepository.getTeachersPage(
    name: String? = null,
    types: String? = null,
    teacherIds: List<Int>? = null,
    subjectId: Int? = null
): List<TeacherProfile>? {
    return try {
        serverApi.getTeacherProfilesByName(
            cookie = userPreferences.authCookie,
            userName = name,
            types = types,
            teacherIds = teacherIds,
            subjectId = subjectId
        ).execute().body()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}

/**
 * Profiles of one type ("all", "student", "parent", ...) by name (GET /core/api/profiles),
 * narrowed to a class unit when one is given; null when the request failed.
 */
fun SchoolRepository.getUsersByName(query: String, login: String, studentId: Int? = null): List<UserData>? {
    return try {
        serverApi.getProfiles(
            cookie = userPreferences.authCookie,
            types = login,
            ids = null,
            userName = query,
            classUnitId = studentId,
            classLevel = null,
            pid = userPreferences.profileId
        ).execute().body()?.filterNotNull()
    } catch (t: Throwable) {
        Timber.e(t)
        null
    }
}
