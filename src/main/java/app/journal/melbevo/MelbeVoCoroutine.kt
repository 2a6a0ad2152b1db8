/*
 * Builds the final-marks table of a school group and renders it. Students load in parallel with
 * the group record. The group's attestation schedule, from the UI model or else the server group,
 * gives the columns. Without one, the non-vacation study periods do. The columns are sorted and a
 * year column spanning all of them is added. Final marks for the subject and the group's marks
 * over that span then load in parallel, and the view model's collectPeriodMarks turns them into
 * each pupil's column values. Missing students, group or periods render the reload state.
 */
package app.journal.melbevo

import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.data.model.StudentData
import kotlinx.coroutines.async
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.marks.Period
import ru.talrilix.school.data.model.ui.journal.JournalAttestationPeriodUiModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.data.model.ui.journal.PeriodType
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Final marks of a school group: the columns are the group's attestation periods (or its study
 * periods when it has none), then the year column; each pupil gets the final mark and the average
 * of the marks for every column. The school counterpart of AeMelbeVoCoroutine.
 */
internal class MelbeVoCoroutine(
    private val viewModel: JournalViewModel,
    private val group: JournalGroupUIModel
) {

    /**
     * The async requests are children of the given scope; return@with stops without rendering the
     * table.
     */
    suspend operator fun invoke(viewModelScope: CoroutineScope) {
        with(viewModelScope) {
            val networkRepository = viewModel.networkRepository
            // Requests here authenticate with the stored token, not the auth cookie used by the
            // journal loaders.
            val token = networkRepository.userPreferences.getToken()
            val loadingState = JournalViewState(isLoading = true, educationLevelIds = viewModel.state.educationLevelIds, subjectId = group.subjectId)
            viewModel.render(loadingState)
            // A group with no student id list makes no request and yields null, which leads to the
            // reload state below.
            val students = async { group.studentIds?.let { networkRepository.getStudents(it) }?.filterIsInstance<StudentData>() }
            val groups = networkRepository.getGroups(group.groupId.toString())
            val studentsValue = students.await()
            val groupValue = groups?.firstOrNull()
            // Both the students and the group record are required; the period source depends on
            // the group.
            if (studentsValue == null || groupValue == null) {
                viewModel.render(viewModel.reloadState())
                return@with
            }
            val periodsType: PeriodType
            val periodsOld: List<Period>
            // An id on the UI model wins over the server group's own.
            val attestationScheduleId = group.attestationPeriodsScheduleId ?: groupValue.attestationPeriodsScheduleId
            if (attestationScheduleId != null) {
                periodsType = PeriodType.ATTESTATION_PERIOD
                // A failed or empty schedule gives an empty list, which the check below turns into
                // the reload state.
                periodsOld = try {
                    networkRepository.serverApi.getAttestationPeriodsSchedules(token, attestationScheduleId.toString())
                        .execute().body()?.filterNotNull()?.firstOrNull()?.periods
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                } ?: emptyList()
            } else {
                periodsType = PeriodType.PERIOD
                // Vacations get no final-mark column.
                periodsOld = (networkRepository.getPeriodSchedules(listOfNotNull(groupValue.periodsScheduleId))
                    ?.firstOrNull()?.periods ?: emptyList()).filter { it.isVacation == false }
            }
            // The steps below take the first and last period, so an empty list must stop here.
            if (periodsOld.isEmpty()) {
                viewModel.render(viewModel.reloadState())
                return@with
            }
            // Periods arrive with ISO dates, attestation periods as dd.MM.yyyy (as the marks screen reads them); an unreadable date becomes now.
            val periods = periodsOld.map { period ->
                JournalAttestationPeriodUiModel(
                    period.id,
                    period.name ?: "",
                    parse(period.beginDate, periodsType),
                    parse(period.endDate, periodsType),
                    periodsType
                )
            }.sortedWith(AeMelbeVoCoroutine.EndDateComparator()).toMutableList()
            // The year column (id -1) runs from the begin date of the first period to the end date
            // of the last one, in the comparator's order. For periods 1 Sep–31 Oct and 1 Nov–28
            // Dec it spans 1 Sep–28 Dec.
            val firstPeriod = periods.first()
            val lastDate = periods.last().endDate
            val year = viewModel.contextHolder.getString(R.string.final_marks_header_year_mark)
            periods.add(JournalAttestationPeriodUiModel(-1, year, firstPeriod.beginDate, lastDate, periodsType))
            // A null id list keeps no one here, but that case already ended in the reload state
            // above.
            val studentList = studentsValue.filter { group.studentIds?.contains(it.id) ?: false }
            val studentIds = studentList.map { it.id }
            // Final marks of all listed pupils for the subject in one page of up to 1000; a
            // failure is logged and leaves every pupil without final marks rather than reloading.
            val finalMarkList = async {
                try {
                    networkRepository.serverApi.getMelbeVoBySubject(token, studentIds.joinToString(","), group.subjectId, 1, 1000)
                        .execute().body()?.filterNotNull()
                } catch (e: Throwable) {
                    Timber.e(e)
                    null
                }
            }
            // Marks over the whole span of the columns, year column included, so each column's
            // average can be taken from them.
            val marks = async { networkRepository.getMarksByGroups(firstPeriod.beginDate, lastDate, listOf(group.groupId)) }
            val finalMarkListValue = finalMarkList.await()
            val marksValue = marks.await()
            // Rows keep the server's student order, numbered from 1; a null marks result counts as
            // no marks for anyone.
            val studentModels = studentList.mapIndexed { index, student ->
                val studentMarks = marksValue?.filter { mark -> mark.studentProfileId == student.id } ?: emptyList()
                val melbeVoStudent = finalMarkListValue?.filter { it.studentProfileId == student.id } ?: emptyList()
                JournalStudentUiModel(
                    id = student.id,
                    position = index + 1,
                    name = student.shortName,
                    fullName = student.userName,
                    subjectId = group.subjectId,
                    groupId = group.groupId,
                    marks = emptyList(),
                    attestationPeriodsMarks = viewModel.collectPeriodMarks(periods, melbeVoStudent, studentMarks),
                    selectedPeriodType = periodsType
                )
            }
            // The table goes into finalMarkData, not the journal grid, and no control form is set.
            val newState = JournalViewState(
                finalMarkData = Triple(group.name, periods, studentModels),
                educationLevelIds = viewModel.state.educationLevelIds,
                subjectId = group.subjectId
            )
            viewModel.render(newState)
        }
    }

    /**
     * Study periods are read as ISO dates and attestation periods as dd.MM.yyyy; null or
     * unreadable text becomes the current time.
     */
    private fun parse(date: String?, type: PeriodType): Date = try {
        SimpleDateFormat(if (type == PeriodType.PERIOD) "yyyy-MM-dd" else "dd.MM.yyyy", Locale.forLanguageTag("ru")).parse(date ?: "") ?: Date()
    } catch (e: Throwable) {
        Date()
    }
}
