/*
 * Backs a teacher's journal screen by holding a JournalViewState, building per-period average and
 * final-mark rows, and deleting marks. Loading is handed to coroutine objects launched on
 * Dispatchers.IO in viewModelScope, each given this view model and the launch scope. State changes
 * go through render followed by, or together with, replacing state, while applyFinalMark and
 * removeMark also edit student models inside the current state in place. collectPeriodMarks joins
 * attestation periods, final marks and raw marks through calculateAverage and the find helpers.
 * The inner fetcher classes each wrap one repository or server call, and those nested in a
 * group-bound loader read that group's ids.
 */
package app.journal.melbevo

import ru.talrilix.school.data.model.ui.diary.EducationType
import timber.log.Timber
import app.chat.data.SchoolRepository
import java.util.Date
import app.auth.session.toDateString
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.journal.melbevo2.JournalMelbeVoCell
import app.resources.BaseViewModel
import app.ui.util.FinalMarkMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.diary.MarkModel
import ru.talrilix.school.data.model.network.marks.FinalMark
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.journal.ControlFormUiModel
import ru.talrilix.school.data.model.ui.journal.JournalAttestationPeriodMarksUiModel
import ru.talrilix.school.data.model.ui.journal.JournalAttestationPeriodUiModel
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell
import java.text.SimpleDateFormat
import java.util.Locale

class JournalViewModel(
    val userPreferences: UserPreferences,
    val networkRepository: SchoolRepository
) : BaseViewModel<JournalViewState>() {

    /**
     * Usually replaced as a whole by a new JournalViewState, but the student lists it holds are
     * also edited in place by applyFinalMark and removeMark.
     */
    public override var state = JournalViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: JournalViewState) {
        this.state = state
    }
    /**
     * Compared against each period's bounds in collectPeriodMarks to decide which final marks may
     * be edited; both bounds are inclusive, and the default is the moment the view model was
     * created.
     */
    var currentDate: Date = Date()

    /**
     * Writes the chosen final mark (id, display text) into the matching student's period entry in
     * place; nothing is rendered, and the call returns silently when there is no final-mark data,
     * the student is not found, or the student has no period marks.
     */
    fun applyFinalMark(cell: JournalMelbeVoCell, finalMark: Pair<Int?, String?>) {
        val finalMarkData = state.finalMarkData ?: return

        // The third element of finalMarkData is the student list; the first student whose id
        // equals the cell's studentId wins.
        val student = finalMarkData.third.firstOrNull { it.id == cell.studentId } ?: return

        val attestationPeriodsMarks = student.attestationPeriodsMarks ?: return

        attestationPeriodsMarks.forEach { item ->
            if (item.periodId == cell.periodMarks?.periodId) {
                item.finalMarkId = finalMark.first
                item.finalMark = finalMark.second
            }
        }
    }

    /**
     * Builds one row per period, in the order given; the order matters because the year row can
     * copy the editability of the row added just before it. Every period must have non-null
     * beginDate and endDate, otherwise the !! throws.
     */
    fun collectPeriodMarks(
        attestationPeriods: List<JournalAttestationPeriodUiModel>,
        melbeVo: List<FinalMark>,
        marksList: List<MarkModel>,
    ): List<JournalAttestationPeriodMarksUiModel> {
        val periodMarks = ArrayList<JournalAttestationPeriodMarksUiModel>()
        for (period in attestationPeriods) {
            // A null average, which means no usable marks or mixed grade systems, is shown as an
            // empty string below.
            val average = calculateAverage(period.beginDate!!, period.endDate!!, marksList)

            // Negative ids select special marks: -3 the second half year, -2 the first half year,
            // -1 the year; any other id is looked up across the period id fields.
            val finalMark = when (period.id) {
                -3 -> findHalfYearLastMark(melbeVo)
                -2 -> findHalfYearFirstMark(melbeVo)
                -1 -> findYearMark(melbeVo)
                else -> findAttestationMark(period.id, melbeVo)
            }

            // Example: periods [id 5 containing currentDate, id -1]. Row 5 is enabled because its
            // range holds currentDate, so row -1 copies true. If -1 came first, lastOrNull would
            // be null and the year row would be disabled. When no other period contains
            // currentDate, the year row is always enabled.
            val finalMarkEnabled = when (period.id) {
                // While another period is current, the year mark follows the editability of the previous period
                -1 -> if (attestationPeriods.any { currentDate >= it.beginDate!! && currentDate <= it.endDate!! && it.id != -1 }) {
                    periodMarks.lastOrNull()?.isEditable ?: false
                } else {
                    true
                }
                else -> currentDate >= period.beginDate!! && currentDate <= period.endDate!!
            }

            periodMarks.add(
                JournalAttestationPeriodMarksUiModel(
                    period.id,
                    period.name,
                    average?.toString() ?: "",
                    finalMark.first,
                    finalMark.second,
                    finalMarkEnabled
                )
            )
        }
        return periodMarks
    }

    /**
     * Stops loading and keeps every other field by copying; a null message falls back to the
     * localized system-not-available string. The new state is rendered and also returned to the
     * caller.
     */
    fun showError(error: String? = null): JournalViewState {
        val newState = state.copy(
            isLoading = false,
            errorMessage = error ?: contextHolder.getString(R.string.error_system_not_available_message),
        )
        render(newState)
        return newState
    }

    /**
     * Starts from a default state that keeps only the education levels and subject, so filters,
     * data and errors are cleared.
     */
    fun reloadState(): JournalViewState {
        val newState = JournalViewState(
            educationLevelIds = state.educationLevelIds,
            subjectId = state.subjectId
        )
        render(newState)
        return newState
    }

    /**
     * Runs on the IO dispatcher. The position indexes cell.marks, whose items must be GradeUiModel
     * or the cast throws; an empty or null list, or a mark without an id, ends the call with no
     * request.
     */
    fun removeMark(cell: JournalNormalCell, position: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            val remote = if (cell.marks.isNullOrEmpty()) {
                return@launch
            } else {
                val mark = cell.marks[position] as GradeUiModel
                mark.id?.toInt() ?: return@launch
            }

            // The endpoint depends on the education type: general and extracurricular marks are
            // deleted, while additional and sport marks go through cancelMark.
            val result = when (cell.educationType) {

                EducationType.GENERAL -> networkRepository.deleteMark(remote)

                EducationType.EXTRACURRICULAR -> networkRepository.deleteEcMark(remote)

                EducationType.ADDITIONAL -> networkRepository.cancelMark(remote)

                EducationType.SPORT -> networkRepository.cancelMark(remote)
            }

            // The repository answers with a (success, message) pair; on failure the message is
            // shown and local data is left untouched.
            if (!result.first) {
                showError(result.second)
                return@launch
            }

            // Only students whose id matches the cell are kept in updatedList, and their marks
            // lists are replaced inside filteredData, so the deleted mark disappears without a
            // reload.
            val originalData = state.filteredData ?: return@launch
            val updatedList = originalData.third.filter { it.id == cell.studentId }
            updatedList.forEach { student ->
                student.marks = student.marks.filter { (it as GradeUiModel).id != remote }
            }
            // The rebuilt state keeps the data, education levels and control form, takes the
            // subject from the cell, and resets every other field to its default.
            val newState = JournalViewState(
                filteredData = originalData,
                educationLevelIds = state.educationLevelIds,
                subjectId = cell.subjectId,
                selectedControlForm = state.selectedControlForm
            )
            render(newState)
            state = newState
        }
    }

    /**
     * Returns the weighted mean of the marks dated within [firstDate, secondDate], using the grade
     * scale from preferences, or null when nothing qualifies. Example on the five scale: marks 5
     * with weight 2 and 3 with weight 1 give (10 + 3) / 3 ≈ 4.33.
     */
    fun calculateAverage(
        firstDate: Date,
        secondDate: Date,
        marks: List<MarkModel>
    ): Double? {
        // With original grades, marks from more than one grading system cannot be averaged, so any
        // mix across the whole list, not just the date range, gives null.
        if (userPreferences.getGradeType() == "original") {
            val differentCurrencySystem = marks.map { it.gradeSystemType }
            if (differentCurrencySystem.toSet().size > 1) {
                return null
            }
        }

        val marksList = marks
            .filter {
                // The date comes from date, then aeLessonDate, in dd.MM.yyyy format; a missing or
                // unparseable value makes the mark count as dated now.
                val date = runCatching {
                    SimpleDateFormat(
                        "dd.MM.yyyy",
                        Locale.forLanguageTag("ru")
                    ).parse(it.date ?: it.aeLessonDate ?: "")
                }.getOrElse { Date() }

                // The range is inclusive at both ends, and only marks whose isPoint is exactly
                // false count, so a null isPoint is excluded too.
                date in firstDate..secondDate && it.isPoint == false
            }

        if (marksList.isEmpty())
            return null

        var divisible = 1.0

        when (userPreferences.getGradeType()) {
            "five" -> {
                // A mark without a grade adds a flat 1.0 to the numerator while its weight still
                // counts in the divisor.
                divisible = marksList.sumOf { it.values?.firstOrNull()?.grade?.five?.times(it.weight) ?: 1.0 }
            }
            "hundred" -> {
                divisible = marksList.sumOf { it.values?.firstOrNull()?.grade?.hundred?.times(it.weight) ?: 1.0 }
            }
            "original" -> {
                try {
                    divisible = marksList.sumOf { it.values?.firstOrNull()?.grade?.origin?.toDouble()?.times(it.weight) ?: 1.0 }
                } catch (e: Exception) {
                    return null
                }
            }
        }

        // If all weights add up to zero, the Double division yields NaN or Infinity rather than
        // throwing.
        val divisionBy = marksList.sumOf { it.weight.toDouble() }
        return divisible / divisionBy
    }

    /**
     * This and the four loaders below launch on IO and pass the launched CoroutineScope to the
     * coroutine object's invoke operator along with this view model.
     */
    fun getAeData(group: JournalGroupUIModel, controlForm: ControlFormUiModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            AeJournalDataCoroutine(this@JournalViewModel, group, controlForm)(this)
        }
    }

    fun loadMarksData(group: JournalGroupUIModel, controlForm: ControlFormUiModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            JournalDataCoroutine(this@JournalViewModel, group, controlForm)(this)
        }
    }

    /**
     * Final marks of a school group by its attestation (or study) periods.
     */
    fun loadMelbeVo(group: JournalGroupUIModel) {
        viewModelScope.launch(Dispatchers.IO) {
            MelbeVoCoroutine(this@JournalViewModel, group)(this)
        }
    }

    /**
     * Final marks of an additional-education group by its attestation periods.
     */
    fun loadAeMelbeVo(group: JournalGroupUIModel) {
        viewModelScope.launch(Dispatchers.IO) {
            AeMelbeVoCoroutine(this@JournalViewModel, group)(this)
        }
    }

    fun loadFinalData(group: JournalGroupUIModel, controlForm: ControlFormUiModel?) {
        viewModelScope.launch(Dispatchers.IO) {
            EcJournalDataCoroutine(this@JournalViewModel, group, controlForm)(this)
        }
    }

    /**
     * When no mark has this type, firstOrNull gives null and the mapper receives null.
     */
    private fun findHalfYearFirstMark(melbeVo: List<FinalMark>): Pair<Int?, String?> =
        FinalMarkMapper.mapFinalMarkToPair(melbeVo.firstOrNull { it.markType == "half_year_first" })

    private fun findHalfYearLastMark(melbeVo: List<FinalMark>): Pair<Int?, String?> =
        FinalMarkMapper.mapFinalMarkToPair(melbeVo.firstOrNull { it.markType == "half_year_last" })

    private fun findAttestationMark(
        periodId: Int,
        melbeVo: List<FinalMark>
    ): Pair<Int?, String?> {
        // The fields are tried in a fixed order: attestation period, period, additional-education
        // attestation period, additional-education period, then module. A match on an earlier
        // field wins even if a later field matches another mark.
        val attestationFinalMark = melbeVo.firstOrNull { it.attestationPeriodId == periodId }
            ?: melbeVo.firstOrNull { it.periodId == periodId }
            ?: melbeVo.firstOrNull { it.aeAttestationPeriodId == periodId }
            ?: melbeVo.firstOrNull { it.aePeriodId == periodId }
            ?: melbeVo.firstOrNull { it.aeModuleId == periodId }

        return FinalMarkMapper.mapFinalMarkToPair(attestationFinalMark)
    }

    private fun findYearMark(melbeVo: List<FinalMark>): Pair<Int?, String?> =
        FinalMarkMapper.mapFinalMarkToPair(melbeVo.firstOrNull { it.isYearMark == true })

    /**
     * Each fetcher wraps a single suspend repository call and returns its result unchanged.
     */
    inner class TeacherPlanSearchFetcher(private val searchQuery: String) {
        suspend fun invokeSuspend() =
            networkRepository.searchTeacherPlans(searchQuery)
    }

    inner class EcGroupsFetcher() {
        suspend fun invokeSuspend() =
            networkRepository.getEcGroups()
    }

    inner class EdcGroupsFetcher() {
        suspend fun invokeSuspend() =
            networkRepository.getEcGroups()
    }

    inner class AeGroupsFetcher() {
        suspend fun invokeSuspend() =
            networkRepository.getAeGroups(null)
    }

    /**
     * Holds the group whose classUnitId and groupId the nested fetchers send with their requests.
     */
    inner class JournalGetDataCoroutine(private val group: JournalGroupUIModel) {

        /**
         * Searches the group's class by name, without parents or archived groups.
         */
        inner class StudentListFetcher(private val searchQuery: String) {
            suspend fun invokeSuspend(): Any? = networkRepository.searchStudents(
                classUnitId = group.classUnitId,
                userName = searchQuery,
                withParents = false,
                withArchivedGroups = false
            )

        }

        inner class TeacherScheduleFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                networkRepository.getScheduleModels(dateStart, dateEnd)
        }

        inner class GroupMarksFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                networkRepository.getMarksPaged(dateStart, dateEnd, group.groupId)
        }

        inner class GroupAttendanceFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            /**
             * The call runs synchronously through execute() on the calling thread. Any Throwable
             * is logged and turned into null, so callers must treat null as a failure.
             */
            suspend fun invokeSuspend() =
                try {
                    networkRepository.serverApi.getAttendances(
                        networkRepository.userPreferences.token,
                        dateStart.toDateString(), dateEnd.toDateString(), group.groupId
                    ).execute().body()
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
        }

        inner class GroupHomeWorkFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                try {
                    networkRepository.serverApi.getHomeworks(
                        networkRepository.userPreferences.token, dateStart.toDateString(),
                        dateEnd.toDateString(),
                        group.groupId,
                        1
                    )
                        .execute().body()
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
        }

    }

    inner class EcDataLoadCoroutine(private val group: JournalGroupUIModel) {
        inner class EcGroupMarksFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            /**
             * Sends the group id as a string, unlike the other group requests, and turns any
             * thrown error into a logged null.
             */
            suspend fun invokeSuspend() = try {
                networkRepository.serverApi.getEcMarks(
                    networkRepository.userPreferences.token,
                    dateStart.toDateString(),
                    dateEnd.toDateString(),
                    group.groupId.toString(),
                    1,
                    1000
                ).execute().body()
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }

        inner class EcGroupAttendanceFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() =
                try {
                    networkRepository.serverApi.getEcAttendances(
                        networkRepository.userPreferences.token, dateStart.toDateString(),
                        dateEnd.toDateString(), group.groupId
                    ).execute().body()
                } catch (t: Throwable) {
                    Timber.e(t)
                    null
                }
        }
    }

    inner class EdcDataLoader(private val group: JournalGroupUIModel) {
        /**
         * Passes an empty list as the third argument of the schedule request.
         */
        inner class EdcScheduleFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            suspend fun invokeSuspend() = networkRepository
                .getEcLessonSchedule(dateStart, dateEnd, emptyList())
        }
    }

    inner class AeDataLoader(private val group: JournalGroupUIModel) {
        inner class AeGroupMarksFetcher(
            private val dateStart: Date,
            private val dateEnd: Date

        ) {
            /**
             * Requests through getAeAttendances for this single group and the current user over
             * the date range; any Throwable is logged and gives null.
             */
            suspend fun invokeSuspend() = try {
                networkRepository.serverApi.getAeAttendances(
                    networkRepository.userPreferences.token,
                    null, listOf(group.groupId), null, null,
                    1, 50, dateStart.toDateString(), dateEnd.toDateString(), null,
                    networkRepository.userPreferences.userId
                ).execute().body()
            } catch (t: Throwable) {
                Timber.e(t)
                null
            }
        }

        inner class AeStudentListFetcher {
            /**
             * Requires group.studentIds to be non-null; the !! throws otherwise.
             */
            suspend fun invokeSuspend() = networkRepository.getStudents(
                group.studentIds!!
            )
        }

        inner class AeHomeWorkFetcher(
            private val dateStart: Date,
            private val dateEnd: Date
        ) {
            /**
             * Delegates the date range and the group id straight to the repository.
             */
            suspend fun invokeSuspend() =
                networkRepository.getAeHomeworkBetween(
                    dateStart, dateEnd, group.groupId
                )
        }
    }
}
