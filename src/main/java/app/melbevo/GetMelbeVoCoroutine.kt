/*
 * Loads a student's final marks with their subjects, groups and the period schedules those groups
 * use, then builds a table of period columns and per-subject mark rows for the view model. Run
 * first renders and stores a state built with true, then starts the marks, subjects and groups
 * requests side by side in the given scope and waits for them. Group data gives schedule ids, and
 * marks give the period and attestation period ids that are fetched next, again side by side.
 * Columns come from four sources merged in a fixed order, are sorted by end date and close with a
 * year column whose id is -1; each mark carries the column id it belongs to. If marks or groups
 * are missing, or no group has a schedule id, a default state is rendered and run returns early.
 */
package app.melbevo

import app.ui.util.GradeFormatter
import f.a.a.a.n2.logging.CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.Subject
import ru.talrilix.school.data.model.network.journal.Groups
import ru.talrilix.school.data.model.network.marks.AttestationPeriod
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.network.marks.Period
import ru.talrilix.school.data.model.network.marks.PeriodSchedule
import ru.talrilix.school.data.model.ui.marks.AttestationPeriodUiModel
import ru.talrilix.school.data.model.ui.marks.FinalMarkUiModel
import ru.talrilix.school.data.model.ui.marks.SubjectMelbeVoUiModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holds only the view model; every request, preference value, string resource and render target is
 * reached through it.
 */
class GetMelbeVoCoroutine(private val viewModel: MelbeVoViewModel) {

    /**
     * The async children belong to the scope passed in, so cancelling that scope also cancels the
     * requests still pending.
     */
    suspend fun run(scope: CoroutineScope) {
        // This first state is both rendered and stored, but the early-return states below are only
        // rendered, so after a failure the stored state is still this one.
        var failEvent = MelbeVoViewState(true)
        viewModel.render(failEvent)
        viewModel.setState(failEvent)
        // runCatching turns a network or parse error into a logged null instead of failing the
        // scope, and a null body also gives null. Only page 1 with up to 200 entries is asked for,
        // and null entries are dropped.
        val getMelbeVoAsync = scope.async {
            kotlin.runCatching {
                viewModel.networkRepository.serverApi.getMelbeVoByStudent(
                    viewModel.networkRepository.userPreferences.getToken(),
                    viewModel.networkRepository.userPreferences.getStudentId(),
                    viewModel.networkRepository.userPreferences.getAcademicYearId()?.toIntOrNull(),
                        page = 1,
                        perPage = 200
                ).execute().body()?.filterNotNull()
            }.getOrElse {
                CrashReporter.logException(it)
                null
            }
        }
        // Unlike the marks call, these two are not wrapped here, so an exception from either
        // helper is rethrown by its await.
        val getSubjectsAsync = scope.async {
            viewModel.networkRepository.getSubjects(viewModel.userPreferences.getProfileId(), null)
        }
        val getGroupsAsync = scope.async {
            viewModel.networkRepository.getGroups(viewModel.userPreferences.getUserGroupIds())
        }
        // Awaiting in this order only fixes when each result is read; all three requests are
        // already running.
        val getMelbeVo: List<FinalMark>? = getMelbeVoAsync.await()
        val getSubjects: List<Subject>? = getSubjectsAsync.await()
        val getGroups: List<Groups>? = getGroupsAsync.await()
        // Subjects may be null here, which only leaves the rows empty later. An empty marks list
        // is not a failure and still yields columns.
        if (getMelbeVo == null || getGroups == null) {
            failEvent = MelbeVoViewState()
            viewModel.render(failEvent)
            return
        }
        // Each group can give a period schedule id and an attestation period schedule id; ids
        // repeated across groups are kept.
        val scheduleIds = getGroups.mapNotNull { it.periodsScheduleId }
        val attestationPeriodScheduleIds =
            getGroups.mapNotNull { it.attestationPeriodsScheduleId }
        // Period ids named by marks are made distinct before the request, so marks with period ids
        // 5, 5 and 7 ask for "5,7".
        var marksIds =
            getMelbeVo.mapNotNull { it.periodId }
        val distinctMarksIds: List<Int> = marksIds.distinct()
        var marksAttestIds =
            getMelbeVo.mapNotNull { it.attestationPeriodId }
        val distinctMarksAttestIds: List<Int> = marksAttestIds.distinct()
        // Reached when no group has either kind of schedule id; it returns before any period
        // request starts.
        if (!(scheduleIds.isNotEmpty() || attestationPeriodScheduleIds.isNotEmpty())) {
            failEvent = MelbeVoViewState()
            viewModel.render(failEvent)
            return
        }
        // Both schedule requests start even when one of the id lists is empty.
        val getPeriodsSchedulesByIdAsync =
            scope.async { viewModel.networkRepository.getPeriodSchedules(scheduleIds) }
        val getAttestationPeriodsSchedulesByIdAsync =
            scope.async { viewModel.networkRepository.getPeriodSchedulesById(attestationPeriodScheduleIds) }
        // Started before it is known whether any ids exist; when there are none it is cancelled
        // below and its result is never read.
        val getPeriodsAsync = scope.async {
            runCatching {
                viewModel.networkRepository.serverApi.getPeriods(
                    viewModel.networkRepository.userPreferences.getToken(),
                    distinctMarksIds.joinToString(",")
                ).execute().body()?.filterNotNull()
            }.getOrElse {
                CrashReporter.logException(it)
                null
            }
        }
        val getAttestationPeriodsAsync = scope.async {
            runCatching {
                viewModel.networkRepository.serverApi.getAttestationPeriods(
                    viewModel.networkRepository.userPreferences.getToken(),
                    distinctMarksAttestIds.joinToString(",")
                ).execute().body()?.filterNotNull()
            }.getOrElse {
                CrashReporter.logException(it)
                null
            }
        }
        var getPeriods: List<Period>?
        var getAttestationPeriods: List<AttestationPeriod>?
        if (distinctMarksIds.isEmpty()) {
            // The empty list makes later steps treat "no ids" the same as "nothing found".
            getPeriodsAsync.cancel()
            getPeriods = emptyList()
        } else {
            getPeriods = getPeriodsAsync.await()
        }
        if (distinctMarksAttestIds.isEmpty()) {
            getAttestationPeriodsAsync.cancel()
            getAttestationPeriods = emptyList()
        } else {
            getAttestationPeriods = getAttestationPeriodsAsync.await()
        }
        // Below, only the first regular schedule is used, while all attestation schedules are
        // flattened together.
        val getPeriodsSchedulesById: List<PeriodSchedule>? = getPeriodsSchedulesByIdAsync.await()
        val getAttestationPeriodsSchedulesById: List<PeriodSchedule>? =
            getAttestationPeriodsSchedulesByIdAsync.await()
        val periodModels = ArrayList<AttestationPeriodUiModel>()
        // Keeps only periods whose isVacation is exactly false, so both null and true are left
        // out.
        val sorted =
            getPeriodsSchedulesById?.getOrNull(0)?.periods?.filter { period: Period -> period.isVacation == false }
        val attestationPeriods: List<Period> =
            getAttestationPeriodsSchedulesById?.mapNotNull { it.periods }?.flatten() ?: emptyList()
        val markPeriods = getPeriods?.filter { period: Period -> period.isVacation == false }
        // Regular schedule periods come first and use yyyy-MM-dd dates, while the other three
        // sources use dd.MM.yyyy. A missing date becomes the time of the run.
        if (!(scheduleIds.isEmpty() || sorted == null)) {
            for (period in sorted) {
                periodModels.add(
                    AttestationPeriodUiModel(
                        period.id,
                        period.name ?: "",
                        period.beginDate?.let {
                            SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it)
                        } ?: Date(),
                        period.endDate?.let {
                            SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it)
                        } ?: Date()
                    )
                )
            }
        }
        // Attestation schedule periods skip both the vacation filter and the id check; only the
        // two sources below skip ids already listed.
        if (attestationPeriodScheduleIds.isNotEmpty()) {
            for (period in attestationPeriods) {
                periodModels.add(
                    AttestationPeriodUiModel(
                        period.id,
                        period.name ?: "",
                        try {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(period.beginDate ?: "")
                        } catch (e: Throwable) {
                            null
                        } ?: Date(),
                        try {
                            SimpleDateFormat(
                                "dd.MM.yyyy",
                                Locale.forLanguageTag("ru")
                            ).parse(period.endDate ?: "")
                        } catch (e: Throwable) {
                            null
                        } ?: Date()
                    )
                )
            }
        }
        // Periods named by marks fill gaps, so a mark's period that no schedule listed still gets
        // its own column. The id list is rebuilt for every candidate, so the work grows with the
        // square of the column count.
        if (!markPeriods.isNullOrEmpty()) {
            for (period in markPeriods) {
                // skip periods that are already listed
                if (!periodModels.map { it.id }.contains(period.id)) {
                    periodModels.add(
                        AttestationPeriodUiModel(
                            period.id,
                            period.name ?: "",
                            try {
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.forLanguageTag("ru")
                                ).parse(period.beginDate ?: "")
                            } catch (e: Throwable) {
                                null
                            } ?: Date(),
                            try {
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.forLanguageTag("ru")
                                ).parse(period.endDate ?: "")
                            } catch (e: Throwable) {
                                null
                            } ?: Date()
                        )
                    )
                }
            }
        }
        // Attestation periods named by marks come last and also skip ids already present.
        if (!getAttestationPeriods.isNullOrEmpty()) {
            for (attestationPeriod in getAttestationPeriods) {
                if (!periodModels.map { it.id }.contains(attestationPeriod.id)) {
                    periodModels.add(
                        AttestationPeriodUiModel(
                            attestationPeriod.id,
                            attestationPeriod.name ?: "",
                            try {
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.forLanguageTag("ru")
                                ).parse(attestationPeriod.beginDate ?: "")
                            } catch (e: Throwable) {
                                null
                            } ?: Date(),
                            try {
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.forLanguageTag("ru")
                                ).parse(attestationPeriod.endDate ?: "")
                            } catch (e: Throwable) {
                                null
                            } ?: Date()
                        )
                    )
                }
            }
        }
        // Rows follow the order of the subject list. Marks whose subjectId matches no subject are
        // not shown, and a subject with no marks still gets an empty row.
        val subjectModels = ArrayList<SubjectMelbeVoUiModel>()
        getSubjects?.forEach { subject ->
            val markModels = ArrayList<FinalMarkUiModel>()
            val subjectMarks: List<FinalMark> = getMelbeVo.filter {
                it.subjectId == subject.id
            }
            for (finalMark in subjectMarks) {
                // Only the second part of the pair is shown as text, and null becomes an empty
                // string.
                val mapFinalMarkToPair = GradeFormatter.mapFinalMarkToPair(finalMark)
                // A year mark goes under -1, the same id as the year column added after sorting.
                if (finalMark.yearMark == true) {
                    markModels.add(FinalMarkUiModel(-1, mapFinalMarkToPair.second ?: "", null, emptyList()))
                } else {
                    when (finalMark.markType) {
                        "half_year_last" -> {
                            if (finalMark.periodId != null || finalMark.attestationPeriodId != null) {
                                val periodId = finalMark.periodId ?: finalMark.attestationPeriodId!!
                                markModels.add(FinalMarkUiModel(periodId, mapFinalMarkToPair.second ?: "", null, emptyList()))
                            }
                            val finalMarkUiModel = FinalMarkUiModel(-3, mapFinalMarkToPair.second ?: "", null, emptyList())
                            markModels.add(finalMarkUiModel)
                        }
                        "half_year_first" -> {
                            if (finalMark.periodId != null || finalMark.attestationPeriodId != null) {
                                val periodId = finalMark.periodId ?: finalMark.attestationPeriodId!!
                                markModels.add(FinalMarkUiModel(periodId, mapFinalMarkToPair.second ?: "", null, emptyList()))
                            }
                            // Same pattern as above, but the extra copy goes under -2.
                            val finalMarkUiModel = FinalMarkUiModel(-2, mapFinalMarkToPair.second ?: "", null, emptyList())
                            markModels.add(finalMarkUiModel)
                        }
                        else -> {
                            // Other marks go under their period or attestation period id, or under
                            // 0 when they have neither.
                            val periodId = finalMark.periodId ?: finalMark.attestationPeriodId
                            markModels.add(FinalMarkUiModel(periodId ?: 0, mapFinalMarkToPair.second ?: "", null, emptyList()))
                        }
                    }
                }
            }
            subjectModels.add(SubjectMelbeVoUiModel(subject.name, markModels))
        }
        // Columns are ordered only by end date, and sortedWith is stable, so equal end dates keep
        // their merge order.
        val sortedPeriods: MutableList<AttestationPeriodUiModel> = periodModels.sortedWith(AttestationEndDateComparator()).toMutableList()
        // The year column runs from the begin date of the first sorted period to the end date of
        // the last one. With no periods it is not added, though year marks still carry -1.
        if (sortedPeriods.isNotEmpty()) {
            // year-mark column spanning all periods
            sortedPeriods.add(
                AttestationPeriodUiModel(
                    -1,
                    viewModel.contextHolder.getString(R.string.final_marks_header_year_mark),
                    sortedPeriods[0].beginDate,
                    sortedPeriods[sortedPeriods.size - 1].endDate
                )
            )
        }

        // Only this successful state is both rendered and stored, replacing the initial one.
        val viewState = MelbeVoViewState(
            periods = sortedPeriods,
            subjects = subjectModels
        )
        viewModel.render(viewState)
        viewModel.setState(viewState)
    }

    /**
     * Orders periods by ascending end date, so a period ending earlier becomes an earlier column.
     */
    class AttestationEndDateComparator : Comparator<AttestationPeriodUiModel> {
        override fun compare(left: AttestationPeriodUiModel, right: AttestationPeriodUiModel): Int =
            compareValues(left.endDate, right.endDate)
    }
}
