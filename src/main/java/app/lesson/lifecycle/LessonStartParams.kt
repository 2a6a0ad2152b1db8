/*
 * Mutable holder for lesson start parameters; its buildQueryParams turns some of them into the
 * query map for a start request.
 */
package app.lesson.lifecycle

import android.os.Build

class LessonStartParams {

    var registrationId: String? = null

    var subjectId: String? = null

    var lessonId: String? = null

    var groupId: String? = null

    var startTime: Long? = null

    var endTime: Long? = null

    var teacherId: Long? = null

    var lessonTemplateName: String? = null

    var grade: Int? = null

    var maxStudents: Int? = null

    var attemptCount: Int = 0

    /**
     * LinkedHashMap keeps this insertion order: client, client_version (SDK_INT as text),
     * registration, subject_id, start_type, lesson_id, group_id. Null fields are left out, and
     * only four of the fields are used. For example, with only subjectId "7" and LESSON set, the
     * map holds client, client_version, subject_id=7 and start_type=LESSON.
     */
    fun buildQueryParams(startType: StartType): Map<String, String> {
        val map: MutableMap<String, String> = LinkedHashMap()

        map["client"] = "Android"
        map["client_version"] = "" + Build.VERSION.SDK_INT

        if (registrationId != null) {
            map["registration"] = registrationId!!
        }

        if (subjectId != null) {
            map["subject_id"] = subjectId!!
        }

        map["start_type"] = startType.name

        if (lessonId != null) {
            map["lesson_id"] = lessonId!!
        }

        if (groupId != null) {
            map["group_id"] = groupId!!
        }

        return map
    }

    enum class StartType {
        LESSON,
        HOMEWORK,
        TRAINING,
        SELFTEST
    }
}
