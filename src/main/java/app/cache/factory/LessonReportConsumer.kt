/*
 * Turns fetched lesson material into two lesson statements: a READY start and a WAIT finish. The
 * finish stays open in the manager's reports map until it is closed.
 */
package app.cache.factory

import xapi.statement.Statement2
import xapi.statement.XapiStatement2
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.UserProfile
import ru.talrilix.school.library.mvp.models.ShortLessonTemplateMaterialInfoDTO

class LessonReportConsumer internal constructor(
    private val reportUuid: String,
    private val profile: UserProfile,
    private val timestamp: String,
    private val standId: String,
    private val pairUuid: String,
    private val waitReportUuid: String,
    private val manager: ReportManager,
    private val conduction: LessonConduction,
    ) :
    Consumer<ShortLessonTemplateMaterialInfoDTO> {
    /**
     * Start and finish share profile, conduction, material, timestamp, stand and pairUuid. They
     * differ in their first id, the boolean flag and the status.
     */
    override fun accept(material: ShortLessonTemplateMaterialInfoDTO) {
        val start = XapiStatement2(
            reportUuid,
            profile,
            conduction,
            material,
            timestamp,
            standId,
            pairUuid,
            true,
            Statement2.Status.READY
        )
        val finish = XapiStatement2(
            waitReportUuid, profile, conduction, material, timestamp, standId, pairUuid, false,
            Statement2.Status.WAIT
        )
        // The finish is stored before either send so closeReport can find it. The teacher listener
        // later calls closeReport with the value it passed here as waitReportUuid.
        manager.reports[finish.reportUuid] = finish
        manager.dataSource.send(
            start,
            timestamp,
            ReportManager.ReportKind.LESSON.name
        )
        manager.dataSource.send(
            finish, timestamp,
            ReportManager.ReportKind.LESSON.name
        )
    }

}
