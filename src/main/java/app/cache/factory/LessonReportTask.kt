/*
 * Consumes one lesson material and turns it into two lesson statements, a started one marked READY
 * and a completed one marked WAIT. The completed statement is kept in the ReportManager's reports
 * map under its reportUuid. Both are then passed to the data source with courseId and the LESSON
 * kind name.
 */
package app.cache.factory

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.mvp.models.ShortLessonTemplateMaterialInfoDTO
import xapi.statement.Statement2
import xapi.statement.XapiStatement2

class LessonReportTask(private val reportId: String, private val profile: UserProfile, private val courseId: String,
                          private val path: String, private val lessonTitle: String, private val timestamp: String,
                          private val statsController: ReportManager, entry: ReportManager.ReportEntry?, val lesson: LessonConduction) : Consumer<Any> {

    override fun accept(material: Any) {
        // The cast throws if the emitted item is not a ShortLessonTemplateMaterialInfoDTO.
        val transformed = material as ShortLessonTemplateMaterialInfoDTO
        val started = XapiStatement2(reportId, profile, lesson, transformed, courseId, path, lessonTitle, true, Statement2.Status.READY)
        val completed = XapiStatement2(timestamp, profile, lesson, transformed, courseId, path, lessonTitle, false, Statement2.Status.WAIT)
        // Keyed by reportUuid, so a repeated uuid overwrites the earlier entry.
        statsController.reports[completed.reportUuid] = completed
        statsController.dataSource.send(started, courseId, ReportManager.ReportKind.LESSON.name)
        statsController.dataSource.send(completed, courseId, ReportManager.ReportKind.LESSON.name)
    }
}
