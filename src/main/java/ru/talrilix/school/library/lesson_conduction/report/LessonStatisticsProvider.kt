/*
 * Sends lesson start and close reports to the server as lesson conductions change state. When a
 * lesson reaches OPENING_ACTIVITY, it builds a LessonStartReport from the stored profile, school
 * and lesson template. It then saves the request id that the server returns, keyed by the calendar
 * lesson id. When the lesson reaches LIFECYCLE_FINISHED, it looks that id up and sends a
 * LessonCloseReport carrying it. setProfiles must run before events arrive, because every state
 * change is ignored while no user profile is set. Storage is written or cleared only inside the
 * subscribe success callbacks.
 */
package ru.talrilix.school.library.lesson_conduction.report

import api.client.SchoolApi
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.LessonStage2
import app.pupil.lesson.event.LessonState
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.lesson_conduction.report.dao.LessonStatisticsStorage
import ru.talrilix.school.library.lesson_conduction.report.entity.LessonCloseReport
import ru.talrilix.school.library.lesson_conduction.report.entity.LessonStartReport
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.mvp.models.SchoolDTO

class LessonStatisticsProvider(
    private val api: SchoolApi,
    private val lessonStorage: LessonStatisticsStorage
) : EmptyLessonStateListener() {

    /**
     * Optional: it is passed to the start report as is, and a null leaves the report's school
     * fields empty.
     */
    private var school: SchoolDTO? = null
    /**
     * Acts as the on/off switch for reporting: while it is null, onStatusChanged returns at once.
     */
    private var userProfile: UserProfile? = null

    /**
     * Закрываем урок на сервере и очищаем локальный id отчета.
     * При ошибке сервера id отчета остается в хранилище, повторной отправки нет.
     */
    private fun closeLesson(conduction: LessonConduction) {
        // If no id is saved under this calendar lesson id, the close report is not sent at all.
        val requestId = lessonStorage.getRequestId(conduction.getCalendarLessonId()) ?: return
        Tags.d("Send close lesson statistics for ${conduction.getCalendarLessonId()}", "LESSON_STATISTICS")
        api.sendLessonCloseReport(
            LessonCloseReport(
                requestId = requestId,
                endTime = System.currentTimeMillis()
            )
        ).subscribe(
            { lessonStorage.removeRequestId(conduction.getCalendarLessonId()) },
            { Tags.e(it.message, it, "LESSON_STATISTICS") }
        )
    }

    /**
     * Возвращает id урока из календаря или null, если он не положительный.
     */
    private fun getCalendarLessonIdForReport(conduction: LessonConduction): Int? {
        val calendarLessonId = conduction.getCalendarLessonId()
        // Zero or negative ids leave the report's lesson_id empty; for example, -1 gives null and
        // 15 gives 15.
        if (calendarLessonId <= 0) return null
        return calendarLessonId
    }

    private fun startLesson(conduction: LessonConduction) {
        // Reads the field into a local value, so it cannot change to null between the caller's
        // check and its use here.
        val profile = userProfile ?: return
        val lessonTemplate = profile.getLessonTemplateById(conduction.lessonTemplateId)
        val calendarLessonId = getCalendarLessonIdForReport(conduction)
        val subjectId = conduction.getSubjectId()
        // If no subject matches, subjectName stays null, but subjectId is still sent.
        val subject = profile.subjects.firstOrNull { it.id == subjectId }
        val subjectName = subject?.name
        // Only a missing template stops the report; the subject appears in the log just for
        // context.
        if (lessonTemplate == null) {
            Tags.d(
                "Failed send start lesson report (lessonTemplate = $lessonTemplate, subject = $subject)",
                "LESSON_STATISTICS"
            )
            return
        }
        Tags.d("Send start lesson statistics for ${conduction.getCalendarLessonId()}", "LESSON_STATISTICS")

        // isPreview is checked before isMono, so a conduction with both flags set takes the first
        // branch.
        val startType = when {
            conduction.isPreview -> LessonStartReport.StartType.Mono
            conduction.isMono -> LessonStartReport.StartType.Board
            else -> LessonStartReport.StartType.Lesson
        }

        // On success, the response's requestId is saved under the unfiltered calendar lesson id;
        // if the response has a null requestId, nothing is saved and the later close is skipped.
        api.sendLessonStartReport(
            LessonStartReport(
                userProfile = profile,
                lessonTemplate = lessonTemplate,
                calendarLessonId = calendarLessonId,
                subjectId = subjectId,
                subjectName = subjectName,
                school = school,
                startType = startType,
                startTime = System.currentTimeMillis()
            )
        ).subscribe(
            { lessonStorage.saveRequestId(conduction.getCalendarLessonId(), requestId = it.requestId ?: return@subscribe) },
            { Tags.e(it.message, it, "LESSON_STATISTICS") }
        )
    }

    override fun onStatusChanged(
        conduction: LessonConduction,
        oldState: LessonState,
        newState: LessonState
    ) {
        if (userProfile == null) return
        // Every other step is ignored.
        when {
            newState.step == LessonStage2.OPENING_ACTIVITY -> startLesson(conduction)
            newState.step == LessonStage2.LIFECYCLE_FINISHED -> closeLesson(conduction)
        }
    }

    /**
     * Turns reporting off until setProfiles is called again.
     */
    fun resetProfiles() {
        userProfile = null
        school = null
    }

    fun setProfiles(userProfile: UserProfile, school: SchoolDTO?) {
        this.userProfile = userProfile
        this.school = school
    }
}
