package ru.talrilix.school.library.api2.jabber.muc

import app.auth.session.isPupil
import app.auth.session.isTeacher
import f.a.a.a.n2.logging.CrashReporter
import app.session.UserSessionData
import ru.talrilix.school.library.api2.model.LessonStageBookItem.DeviceType
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

/**
 * Pupil is checked before teacher, so a session matching both maps to the pupil tablet; any other
 * type is reported and still falls back to the pupil tablet rather than failing.
 */
fun UserSessionData.deviceTypeByUser(): DeviceType =
    when {
        isPupil(this) -> DeviceType.PUPIL_TABLET
        isTeacher(this) -> DeviceType.TEACHER_TABLET
        else -> {
            CrashReporter.reportMessage("$type не поддерживается", "MUC_COMMAND_HANDLER")
            DeviceType.PUPIL_TABLET
        }
    }

/**
 * Only logs a warning when the receiver differs from the conduction's room, ignoring case; a null
 * receiver also differs from a non-null room.
 */
fun String?.checkIfOnlyRoom(conduction: LessonConduction) {
    if (!conduction.room.equals(this, true)) {
        MUCCommandHandler.warning(
            "currentRoom is not null when opening activity, looks like we have " +
                    "2 conductions running in 2 lessons simultaneously"
        )
    }
}
