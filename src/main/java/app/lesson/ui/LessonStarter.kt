/*
 * Starts a lesson conduction from a template. It checks the profile and access rights, hands the
 * template to the profile, creates the conduction through LessonConductionManager, announces it by
 * broadcast and sets its first state. Preview conductions skip the rights check and the lesson
 * service, and they get a negative calendar lesson id. The first state depends on whether the
 * template has stages and whether a calendar lesson exists for the template and group.
 */
package app.lesson.ui

import android.content.Intent
import app.session.init.AppComponentHolder
import app.lesson.LessonStartResult
import app.lesson.LessonUtils
import app.lesson.lifecycle.LessonConductionManager
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CreatingCalendarLessonState
import app.pupil.lesson.event.LoadingLessonStagesState
import f.a.a.a.n2.logging.CrashReporter
import app.session2.TextBookProvider
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.common.access.AccessErrorException
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.LessonTemplate
import java.util.Locale
import kotlin.math.min

class LessonStarter(
        private val lcManager: LessonConductionManager,
        private val accessChecker: LessonUtils,
        private val dataProvider: TextBookProvider
) {

    @Throws(AccessErrorException::class)
    fun start(
            template: LessonTemplate,
            preview: Boolean,
            groupId: Int
    ) {
        // With no profile, the start is dropped after a report, and the caller gets no exception.
        val profile = dataProvider.getProfile()
        if (profile == null) {
            CrashReporter.reportMessage("User logged out", "LOGIN")
            return
        }
        if (!preview
                && !profile.isTeacherOrContentDev
        ) {
            throw AccessErrorException(LessonStartResult.START_LESSON_DENIED)
        }
        Tags.d("Стартуем урок " + template.id + " - " + template.name, "LAUNCH_LESSON")
        val lessonId = template.id
        // If the profile holds a different instance, or none, under this id, the passed template
        // is handed to the profile.
        if (template !== profile.getLessonTemplateById(lessonId)) {
            profile.addLessonTemplate(template, false, true)
        }
        val roomName = lcManager.getRoomName(lessonId, groupId)
        // A conduction already open in this room is only reported. A new one is still created.
        if (lcManager.conductions.containsKey(roomName)) {
            CrashReporter.reportMessage("Уже есть экземпляр ведения урока для lessonId $lessonId", "LESSON_LIFECYCLE")
        }

        val lessonConduction = lcManager.createConduction(
                roomName,
                lessonId,
                preview,
                LessonConduction.Scenario.START_LESSON_BUTTON,
                null,
                groupId,
                profile
        )
        // Starts the service only when the manager holds exactly one conduction and this is not a
        // preview.
        if (lcManager.conductions.size == 1 && !preview) {
            lcManager.maybeStartLessonService(lessonConduction)
        }
        val intent = Intent("ru.talrilix.school.library.ACTION_LESSON_LIFECYCLE_STARTED")
        AppComponentHolder.application().sendBroadcast(intent)
        if (preview) {
            // Preview conductions get unique negative calendar lesson ids
            var curLessonId = 0
            for (conduction in lcManager) {
                if (conduction.isPreview) {
                    curLessonId = min(conduction.getCalendarLessonId(), curLessonId)
                }
            }
            lessonConduction.setCalendarLessonId(curLessonId - 1)
        }
        lessonConduction.setIsStartedOfFinishedLesson()
        val calendarLesson = profile.getCalendarLessonByLessonTemplateIdAndGroupId(lessonId, groupId)
        val lessonStages = template.lessonStages
        // A missing or empty stage list means the stages must be loaded first. Otherwise, a
        // non-preview lesson with no calendar lesson for this group creates one on the server, and
        // all other cases go straight to the component check.
        if (lessonStages == null || lessonStages.stages == null || lessonStages.stages.isEmpty()) {
            lessonConduction.setState(
                    LoadingLessonStagesState(groupId),
                    "Загружаем этапы для урока."
            )
        } else {
            if (calendarLesson == null && !lessonConduction.isPreview) {
                lessonConduction.setState(
                        CreatingCalendarLessonState(groupId),
                        String.format(
                                Locale.US,
                                "Для шаблона %d и группы %d не найдено календарного урока. Видимо, не создавался, создаем CalendarLesson на сервере.",
                                lessonId,
                                groupId
                        )
                )
            } else {
                lessonConduction.setState(
                        CheckingComponentsForTeacherState(),
                        "Проверим, есть ли необходимые компоненты для учителя."
                )
            }
        }
    }

}
