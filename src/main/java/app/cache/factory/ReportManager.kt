/*
 * Central hub for learning-record reports. It builds and sends test and textbook statements, and
 * lends its API, sender, scheduler and stand URL to helper classes. It tracks open finish
 * statements in the reports map: a report opens when its WAIT statement is stored under an id, and
 * closes when closeReport stamps it, marks it READY and drops it. The init block runs a loop that
 * restamps open statements, and test reports pair start with finish through the two lastStartTest
 * fields.
 */
package app.cache.factory

import app.cache.provider.ReportSender
import xapi.statement.ParagraphStatement
import xapi.statement.Statement2
import xapi.statement.TestStatement
import xapi.statement.TimestampSetter
import app.stand.StandUrlProvider
import api.client.SchoolApi
import app.session2.TextBookProvider
import app.scheduler.SchedulerProvider
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.threeten.bp.Clock
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.format.DateTimeFormatter
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.BookType
import ru.talrilix.school.library.model.UserProfile

class ReportManager(
    val repository: SchoolApi,
    val dataSource: ReportSender,
    val schedulerProvider: SchedulerProvider,
    val standStorage: StandUrlProvider,
    private val dataProvider: dagger.Lazy<TextBookProvider>
) {

    /**
     * Holds open finish statements keyed by the id later passed to closeReport. The map is
     * concurrent because the refresh loop iterates it while other tasks may add or remove entries.
     */
    val reports = ConcurrentHashMap<String, Statement2?>()

    /**
     * Set only when a start test report is sent, and read by the following finish. It is never
     * cleared, so two finishes after one start share the same pair and start time.
     */
    private var lastStartTestPairUuid: String? = null

    private var lastStartTestTimestamp: String? = null

    // Returns null for a guest user when silent is set
    fun getProfile(silent: Boolean): UserProfile? {
        val profile = dataProvider.get().getProfile()
        // Without silent, a guest profile is returned; a null profile stays null either way.
        return if (silent && profile != null && profile.isGuest)
            null
        else
            profile
    }

    val timestampNow: String
        get() {
            // Gives UTC time to the millisecond. The literal Z suffix is correct only because the
            // zone is UTC.
            val zone = ZoneId.of("UTC")
            val now = LocalDateTime.now(Clock.system(zone))
            return now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"))
        }

    /**
     * A start call opens a new pair and remembers it; a finish call reuses the last start's pair
     * and timestamp. A finish with no earlier start logs an error and sends nothing.
     * resultTestType must be null or an integer string, because parseInt throws otherwise.
     */
    fun sendTestReport(
        startStartTime: Long,
        startTime: Long,
        finishTime: Long,
        specName: String,
        startType: TestStatement.StartType,
        resultTestType: String?,
        currentBonusPoint: Int?,
        segmentNumber: Int,
        testType: TestStatement.TestType,
        isStart: Boolean
    ) {
        val profile = getProfile(true) ?: return
        val timestampNow = timestampNow
        val standUrl = standStorage.lmsUrl
        var pairUuid = if (isStart) generateUuid() else lastStartTestPairUuid
        var oldTimestamp = if (isStart) timestampNow else lastStartTestTimestamp
        val id = generateUuid()
        // For a start call both values are always set, so this check can fail only for a finish.
        if (pairUuid != null && oldTimestamp != null) {
            if (isStart) {
                lastStartTestPairUuid = pairUuid
                lastStartTestTimestamp = timestampNow
            }
            // Sent directly on the calling thread, unlike the textbook and close work, which runs
            // on the single scheduler.
            dataSource.send(
                TestStatement(startType,
                    if (resultTestType != null) Integer.parseInt(resultTestType) else null,
                    currentBonusPoint,
                    id,
                    profile,
                    oldTimestamp,
                    timestampNow,
                    standUrl,
                    pairUuid,
                    isStart,
                    startStartTime,
                    startTime,
                    finishTime,
                    specName,
                    segmentNumber,
                    testType),
                timestampNow,
                ReportKind.TEST.name)
        } else {
            Tags.e(
                "Отсутствовали параметры lastStartTestPairUuid или lastStartTestTimestamp, не отправляем отчёт о завершении теста",
                "LRS_STATISTICS"
            )
        }
    }

    /**
     * Returns pairId at once while the statements are built and sent on the single scheduler; the
     * caller passes pairId to closeReport later. Without a usable profile it returns invalid_id,
     * under which this method stores nothing.
     */
    fun sendTextbookReport(entry: ContentEntry, version: String, type: BookType): String {
        val profile = getProfile(true) ?: return "invalid_id"
        val timestampStart = timestampNow
        val standUrl = standStorage.lmsUrl
        val reportId = generateUuid()
        val pairId = generateUuid()
        val questionId = generateUuid()
        Completable.fromRunnable {
            val start = ParagraphStatement(
                questionId,
                profile,
                entry,
                version, type, timestampStart, standUrl, reportId, true, Statement2.Status.READY
            )
            val finish = ParagraphStatement(
                pairId,
                profile,
                entry,
                version, type, timestampStart, standUrl, reportId, false, Statement2.Status.WAIT
            )
            // Stored before sending so the refresh loop and closeReport can reach it. Start and
            // finish share reportId but differ in first id, flag and status.
            reports[pairId] = finish
            dataSource.send(
                start,
                timestampStart,
                ReportKind.TEXTBOOK.name
            )
            dataSource.send(
                finish, timestampStart, ReportKind.TEXTBOOK.name
            )
        }.subscribeOn(schedulerProvider.getSingleScheduler()).subscribe(
            TextbookStreamCompleteAction,
            TextbookReportErrorLogger
        )
        return pairId
    }

    /**
     * The time is captured on the calling thread, so the closing stamp reflects the call rather
     * than when the task runs. An unknown or already closed id does nothing.
     */
    fun closeReport(id: String) {
        val timestampNow = timestampNow
        Completable.fromRunnable {
            val report = reports[id]
            if (report != null) {
                if (report is TimestampSetter) {
                    report.setTimestamp(timestampNow)
                }
                // Marking the report READY and removing it also takes it out of the refresh loop.
                report.setStatus(Statement2.Status.READY)
                reports.remove(id)
            }
        }.subscribeOn(
            schedulerProvider.getSingleScheduler()
        ).subscribe(CloseReportCompleteAction, CloseReportErrorLogger(id))
    }

    class ReportEntry {
        var reportUuid: String? = null
        var pairUuid: String? = null
    }

    internal class CloseReportErrorLogger(private val id: String) : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            Tags.d(
                "Ошибка при изменении timestamp для закрывающего отчета. id = "
                     + id, error, "LRS_STATISTICS"
            )
        }
    }
    enum class ReportKind {
        TEXTBOOK, LESSON, LOGIN, TEST, VIEW_MATERIAL
    }

    internal object CloseReportCompleteAction : Action {
        override fun run() {}
    }

    init {
        // Every 5 minutes refreshes the timestamp of the reports that support it
        val allReportsTimestampTask = Completable.fromCallable {
            val timestamp = timestampNow
            for (entry in reports.entries) {
                val report = entry.value
                if (report is TimestampSetter) {
                    report.setTimestamp(timestamp)
                }
            }
        }
        // The delay comes before each refresh, so the first one runs five minutes after
        // construction. repeat resubscribes after each completion, while an error ends the loop
        // and reaches TimestampWaitErrorLogger.
        val refreshTimestampsTask = allReportsTimestampTask.delay(5L, TimeUnit.MINUTES)
            .toFlowable<Any>()
        Completable.fromPublisher(refreshTimestampsTask.repeat()).subscribeOn(schedulerProvider.getSingleScheduler())
            .subscribe(ReportStreamCompleteAction, TimestampWaitErrorLogger)
    }

    companion object {
        /**
         * Returns a random UUID string; JvmStatic also exposes it to Java callers as a static
         * method.
         */
        @JvmStatic
        fun generateUuid(): String = UUID.randomUUID().toString()
        object TextbookStreamCompleteAction : Action {
            override fun run() {}
        }
        object TextbookReportErrorLogger : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Tags.d("Ошибка при создания отчета TextbookContentEntry", error, "LRS_STATISTICS")
            }
        }

        object ReportStreamCompleteAction : Action {
            override fun run() {}
        }

        object TimestampWaitErrorLogger : Consumer<Throwable> {
            override fun accept(error: Throwable) {
                Tags.d("Ошибка при обновлении timestamp для отчетов со статусом WAIT",
                    error, "LRS_STATISTICS")
            }
        }

    }
}
