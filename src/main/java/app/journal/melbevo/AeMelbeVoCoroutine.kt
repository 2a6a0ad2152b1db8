/*
 * Builds the final-marks journal state for one group. It renders a loading state, fetches
 * students, group details and calendar plans, then picks the period source from the group's flags:
 * attestation periods, periods or calendar-plan modules. The periods become UI models with parsed
 * dates, are sorted by end date and get a whole-year entry appended. Final marks and regular marks
 * across that span are then fetched in parallel and merged per student through
 * viewModel.collectPeriodMarks. Missing base data or an empty period list renders
 * viewModel.reloadState() instead.
 */
package app.journal.melbevo

import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.data.model.StudentData
import kotlinx.coroutines.async
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.marks.Period
import ru.talrilix.school.data.model.ui.journal.JournalAttestationPeriodUiModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.data.model.ui.journal.PeriodType
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

/**
 * Holds no state of its own; it reads and renders through the shared view model for the given
 * group.
 */
internal class AeMelbeVoCoroutine(
    private val viewModel: JournalViewModel,
    private val group: JournalGroupUIModel
) {

    suspend operator fun invoke(
        viewModelScope: CoroutineScope,
    ) {
        // Running inside the scope lets the async blocks below start as children of
        // viewModelScope.
        with(viewModelScope) {
            val networkRepository = viewModel.networkRepository
            // Carries the current educationLevelIds and subjectId so the loading screen keeps its
            // filters.
            val loadingState = JournalViewState(isLoading = true, educationLevelIds = viewModel.state.educationLevelIds, subjectId = group.subjectId)
            viewModel.render(loadingState)
            viewModel.render(loadingState)
            // A null studentIds list makes this resolve to null, which later leads to the reload
            // state.
            val students = async {
                group.studentIds?.let { networkRepository.getStudents(it) }?.filterIsInstance<StudentData>()
            }
            val groupData = async {
                networkRepository.getAeGroups(listOf(group.groupId))
            }
            //собираем периоды
            val plans = networkRepository.getAeCalendarPlans(listOf(group.subjectId))
            val studentsValue = students.await()
            //группы
            val groupsValue = groupData.await()
            // A null or empty list both yield no group.
            val groupUi = groupsValue?.firstOrNull()
            // If any of the three results is missing, no periods are built and the reload state is
            // shown.
            if(studentsValue == null || groupUi == null || plans == null){
                viewModel.render(viewModel.reloadState())
                return@with
            }
            val periodsType: PeriodType
            val periodsOld: List<Period>
            val periods = mutableListOf<JournalAttestationPeriodUiModel>()
            // итоговые по аттестационным периодам
            val attestationId = groupUi.aeAttestationPeriodScheduleId
            // Attestation periods take priority over periods; if neither flag is true (false or
            // null), modules are used.
            if(groupUi.isFinalByAttestationPeriods==true){
                periodsType = PeriodType.ATTESTATION_PERIOD
                val periodSchedules = try {
                    // A null schedule id is sent as 0, and only the first returned schedule is
                    // used. A thrown error is logged and treated as no schedule, which ends in the
                    // reload state.
                    networkRepository.serverApi.getAeAttestationPeriodsSchedules(networkRepository.userPreferences.getToken(), listOf(attestationId ?:0).joinToString(",")).execute().body()?.filterNotNull()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
                periodsOld = periodSchedules?.firstOrNull()?.periods ?: emptyList()
            } else if(groupUi.isFinalByPeriods==true){ // итоговые по периодам
                periodsType = PeriodType.PERIOD
                val periodSchedules = try {
                    networkRepository.serverApi.getAePeriodSchedules(networkRepository.userPreferences.getToken(), listOf(groupUi.aePeriodScheduleId ?:0).joinToString(",")).execute().body()?.filterNotNull()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
                // Keeps only periods whose isVacation is exactly false, so periods with a null
                // flag are dropped too.
                periodsOld = (periodSchedules?.firstOrNull()?.periods?: emptyList()).filter { it.isVacation == false }
            } else {
                periodsType = PeriodType.MODULE
                // Module ids default to 0 when missing.
                periodsOld = networkRepository.getAeCalendarPlans(listOf(group.subjectId))?.firstOrNull()?.modules?.map { modul -> Period(id = modul.id?:0, name = modul.name, beginDate = modul.beginDate, endDate = modul.endDate) } ?: emptyList()
            }
            // Stops with the reload state when the chosen source yields no periods.
            if(periodsOld.isNullOrEmpty()){
                viewModel.render(viewModel.reloadState())
                return@with
            }
            for ((i, period) in periodsOld.withIndex()){
                var beginUI = Date()
                var endUI = Date()
                when(periodsType){
                    PeriodType.MODULE -> {
                        // Module dates use the yyyy-MM-dd pattern; a null date falls back to the
                        // current time.
                        beginUI = if(period.beginDate!=null){
                            SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(period.beginDate) ?: Date()
                        } else Date()
                        endUI = if(period.endDate!=null){
                            SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(period.endDate) ?: Date()
                        } else Date()
                    }
                    PeriodType.PERIOD, PeriodType.ATTESTATION_PERIOD -> {
                        // Period dates use dd.MM.yyyy; a missing or unparseable string throws and
                        // falls back to the current time.
                        beginUI = try {
                            SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(period.beginDate ?: "")
                        } catch (e: Throwable) { Date() }
                        endUI = try {
                            SimpleDateFormat("dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(period.endDate ?: "")
                        } catch (e: Throwable) { Date() }
                    }
                    else -> {}
                }
                // An unnamed module is labelled with its 1-based position, so the third becomes
                // "Модуль 3"; other types use an empty string for a null name.
                val neme = if(periodsType==PeriodType.MODULE){
                    if (period.name.isNullOrEmpty() )"Модуль ${i + 1}" else period.name
                } else period.name ?: ""
                periods.add(
                    JournalAttestationPeriodUiModel(
                        period.id,
                        neme,
                        beginUI,
                        endUI,periodsType
                    )
                )
            }
            // Orders periods by ascending end date before the year entry is added.
            if (periods.size > 1) {
                periods.sortWith(EndDateComparator())
            }
            // The list cannot be empty here because of the earlier check, so first() and last() do
            // not throw.
            val firstPeriod = periods.first()
            val lastPeriod = periods.last()
            val lastDate = lastPeriod.endDate
            val beginDate = firstPeriod.beginDate
            val year = viewModel.contextHolder.getString(R.string.final_marks_header_year_mark)
            // The year entry has id -1 and is added after sorting, so it stays last. It spans from
            // the begin date of the earliest-ending period to the latest end date.
            periods.add(JournalAttestationPeriodUiModel(-1, year, firstPeriod.beginDate, lastDate,periodsType))
            // Only students whose id appears in group.studentIds are kept.
            val studentList = studentsValue
                .filter { group.studentIds?.contains(it.id) ?: false }
            val studentIds = studentList.map {
                it.id
            }
            //все итоговые оценки всех учеников
            val finalMarkList = async {
                try {
                    // Requests final marks for all kept students at once. On failure, the error is
                    // logged and every student gets an empty final-mark list.
                    networkRepository.serverApi.getAeMelbeVo(networkRepository.userPreferences.getToken(), studentIds.joinToString(","), listOf(group.groupId).joinToString(","), 1, 1000).execute().body()?.filterNotNull()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
            }
            //все оценки учеников за период
            val marks = async {
                // Fetches regular marks over the full span covered by the year entry.
                networkRepository.getMarksByGroups(beginDate, lastDate, listOf(group.groupId))
            }
            val finalMarkListValue = finalMarkList.await()
            val marksValue = marks.await()
            // Position is 1-based in filtered list order. Regular marks stay empty on the model
            // because the per-period results carry the data.
            val studentModels = studentList.mapIndexed { id, it ->
                val studentMarks = marksValue?.filter { mark -> mark.studentProfileId == it.id } ?: emptyList()
                val melbeVoStudent =
                    finalMarkListValue?.filter { periodFinalMark -> periodFinalMark.studentProfileId == it.id } ?: emptyList()
                val periodMarks = viewModel.collectPeriodMarks(periods, melbeVoStudent, studentMarks)
                JournalStudentUiModel(
                    id = it.id,
                    position = id + 1,
                    name = it.shortName,
                    fullName = it.userName,
                    subjectId = group.subjectId,
                    groupId = group.groupId,
                    marks = emptyList(),
                    attestationPeriodsMarks = periodMarks,
                    selectedPeriodType = periodsType
                )
            }
            // Bundles the group name, the periods including the year entry, and the student rows.
            val finalMarkData = Triple(group.name, periods, studentModels)
            val newState = JournalViewState(
                finalMarkData = finalMarkData,
                educationLevelIds = viewModel.state.educationLevelIds,
                subjectId = group.subjectId
            )
            viewModel.render(newState)
            viewModel.render(newState)
        }
    }
    /**
     * Orders by endDate with compareValues, which places a null before any non-null value.
     */
    internal class EndDateComparator : Comparator<JournalAttestationPeriodUiModel> {
        override fun compare(
            o1: JournalAttestationPeriodUiModel,
            o2: JournalAttestationPeriodUiModel
        ) = compareValues(o1.endDate, o2.endDate)
    }
}
