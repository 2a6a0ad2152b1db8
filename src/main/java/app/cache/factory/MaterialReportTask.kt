/*
 * Builds a started and a completed material-view statement for one DetailedMaterial. It stores the
 * completed one in the ReportManager's reports map by reportUuid, then sends both through the data
 * source with the VIEW_MATERIAL kind name.
 */
package app.cache.factory

import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.model.UserProfile
import xapi.statement.Statement3
import xapi.statement.Statement2

class MaterialReportTask(
    private val reportId: String,
    private val materialTitle: String,
    private val courseId: String,
    private val path: String,
    private val profile: UserProfile,
    private val timestamp: String,
    private val statsController: ReportManager,
    private val material: DetailedMaterial
) : Runnable {
    override fun run() {
        val started = Statement3(
            material, path, profile,
            reportId, reportId, materialTitle, courseId, true, Statement2.Status.READY
        )
        // Differs from the started statement in taking timestamp where that one takes path, and in
        // its false flag and WAIT status.
        val completed = Statement3(
            material, timestamp, profile,
            reportId, reportId, materialTitle, courseId, false, Statement2.Status.WAIT
        )
        statsController.reports[completed.reportUuid] = completed
        // Here reportId, not courseId, is the second argument to send.
        statsController.dataSource.send(started, reportId, ReportManager.ReportKind.VIEW_MATERIAL.name)
        statsController.dataSource.send(completed, reportId, ReportManager.ReportKind.VIEW_MATERIAL.name)
    }
}
