/*
 * Turns lesson state changes into lesson reports for teachers and pupils. Each role keeps one
 * pending ReportEntry in pendingReports under a fixed key. Entering the opening step starts an
 * asynchronous template fetch whose consumer or task sends the statements. Leaving or finishing
 * closes the report through ReportManager. The entry is stored as soon as the fetch is started, so
 * the open report exists in the manager only after the fetch's consumer has run.
 */
package app.cache.factory

import app.session3.SessionManager
import app.cache.factory.ReportManager.Companion.generateUuid
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.LessonStage2
import app.pupil.lesson.event.LessonState
import app.session2.TextBookProvider
import app.auth.session.retryObservableOnSslError
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction

class LessonReportListener(private val reportManager: ReportManager) :
    EmptyLessonStateListener() {
    /**
     * Keyed by TEACHER_LESSON or STUDENT_PARTICIPATED_IN_LESSON. A null value is stored when
     * getProfile returned no non-guest profile.
     */
    private val pendingReports = hashMapOf<String, ReportManager.ReportEntry?>()
    /**
     * Closes via the entry's pairUuid and leaves the entry in the map. Does nothing when the key
     * is missing, the entry is null or its pairUuid is null.
     */
    fun closeReport(pairUuid: String) {
        pendingReports[pairUuid]?.pairUuid?.let { uuid -> reportManager.closeReport(uuid) }
    }

    override fun onStatusChanged(
        conduction: LessonConduction,
        oldState: LessonState,
        newState: LessonState
    ) {
        // Both guards drop the event silently: either there is no current profile, or the main
        // session profile has no school.
        val user = TextBookProvider.getCurrentProfile() ?: return
        SessionManager.getMainSession().currentProfile?.school ?: return

        // The teacher and pupil blocks are independent ifs, so a profile with both flags runs both
        // blocks.
        if (user.isTeacher) {
            when {
                newState.step == LessonStage2.OPENING_ACTIVITY && (conduction.isInitiatedLessonStart() || conduction.isPreview) -> {
                    // Any report still open from an earlier opening is closed before a new entry
                    // replaces it.
                    closeReport("TEACHER_LESSON")
                    pendingReports["TEACHER_LESSON"] =
                        reportManager.getProfile(true)?.let { profile ->
                            val timestampStart = reportManager.timestampNow
                            val standUrl = reportManager.standStorage.lmsUrl
                            val reportUuid = generateUuid()
                            val question = generateUuid()
                            val pair = generateUuid()

                            reportManager.repository
                                .getLessonTemplateInfo(conduction.lessonTemplateId.toLong())
                                .retryObservableOnSslError()
                                .subscribeOn(reportManager.schedulerProvider.getSingleScheduler())
                                .subscribe(
                                    LessonReportConsumer(question,
                                        profile,
                                        timestampStart,
                                        standUrl,
                                        reportUuid,
                                        pair,
                                        reportManager,
                                        conduction),
                                    SaveReportsErrorLogger
                                )
                            // The entry is returned at once as the pending entry. By the
                            // consumer's parameter order, question becomes its reportUuid, this
                            // entry's reportUuid becomes its pairUuid, and this entry's pairUuid
                            // becomes its waitReportUuid, which is the id closeReport later uses.
                            ReportManager.ReportEntry().also {
                                it.reportUuid = reportUuid
                                it.pairUuid = pair
                            }
                        }
                }
                newState.step == LessonStage2.LIFECYCLE_FINISHED -> {
                    closeReport("TEACHER_LESSON")
                    // Removing after closing ends the teacher cycle, so the next opening starts
                    // with no entry.
                    pendingReports.remove("TEACHER_LESSON")
                }
                else -> {}
            }
        }

        if (user.isPupil) {
            when (newState.step) {
                LessonStage2.OPENING_ACTIVITY -> {
                    // The previous pupil entry is not closed here. Its reportUuid is reused below,
                    // so reopening the lesson continues under the same id.
                    val reportEntry = pendingReports["STUDENT_PARTICIPATED_IN_LESSON"]
                    pendingReports["STUDENT_PARTICIPATED_IN_LESSON"] =
                        reportManager.getProfile(true)?.let { profile ->
                            val timestamp = reportManager.timestampNow
                            val standUrl = reportManager.standStorage.lmsUrl
                            val reportUuid = generateUuid()
                            val pairUuid = generateUuid()
                            // Example: the first opening has no entry and gets a fresh UUID. After
                            // LEAVING_ROOM the entry remains, so the next opening reuses that
                            // UUID. A null profile stores null instead, and the id is lost.
                            val reportEntryUuid = reportEntry?.reportUuid ?: generateUuid()
                            reportManager.repository
                                .getLessonTemplateInfo(conduction.lessonTemplateId.toLong())
                                .retryObservableOnSslError()
                                .subscribeOn(reportManager.schedulerProvider.getSingleScheduler())
                                .subscribe(
                                    LessonReportTask(reportUuid,
                                        profile,
                                        timestamp,
                                        standUrl,
                                        reportEntryUuid,
                                        pairUuid,
                                        reportManager,
                                        reportEntry,
                                        conduction),
                                    LessonReportErrorHandler
                                )
                            ReportManager.ReportEntry().also {
                                it.reportUuid = reportEntryUuid
                                it.pairUuid = pairUuid
                            }
                        }
                }
                // Leaving or breaking closes the open report but keeps the entry so its id is
                // reused on re-entry.
                LessonStage2.WRECKLY_BROKEN,
                LessonStage2.LEAVING_ROOM -> closeReport("STUDENT_PARTICIPATED_IN_LESSON")
                LessonStage2.LIFECYCLE_FINISHED -> {
                    closeReport("STUDENT_PARTICIPATED_IN_LESSON")
                    pendingReports.remove("STUDENT_PARTICIPATED_IN_LESSON")
                }
                else -> {}
            }
        }
    }

}
