/*
 * Loads progress data from the repository, chooses one marks period and turns that period's marks
 * into one row per matching progress entry for the marks screen. loadMarks runs on the IO
 * dispatcher and follows a fixed path: emit a loading state, fetch progress, gather and
 * deduplicate periods, choose the period, keep entries that have it, convert marks to grade
 * models, attach control form names from a second repository call, then emit the result. Every
 * state goes through setState, which replaces the single snapshot that the state property returns.
 * selectedPeriod and loadJob persist between calls.
 */
package app.marks.all

import app.auth.session.toDisplayDate
import app.auth.session.toDateString

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.resources.BaseViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashSet
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import ru.talrilix.school.R
import ru.talrilix.school.data.model.network.marks.MarkPeriod
import ru.talrilix.school.data.model.network.marks.Progress
import ru.talrilix.school.data.model.ui.diary.GradeUiModel
import ru.talrilix.school.data.model.ui.marks.PeriodSelectionUiModel
import ru.talrilix.school.data.model.ui.marks.SubjectMarkUiModel

class AllMarksViewModel(private val userPreferences: UserPreferences, private val networkRepository: SchoolRepository ) : BaseViewModel<AllMarksViewState>() {

    /**
     * Replaced as a whole by setState; the state property only reads it back.
     */
    private var current: AllMarksViewState = AllMarksViewState()

    public override val state: AllMarksViewState
        get() = current
    /**
     * Period chosen by the last load: the one containing the current moment, else the last
     * distinct period.
     */
    private var selectedPeriod: MarkPeriod? = null
    /**
     * Kept so the next loadMarks call can cancel the load started by this one.
     */
    private var loadJob: Job? = null

    /**
     * Delegates to setState, so the supplied state becomes the held snapshot without a render call
     * here.
     */
    override fun prepareState(state: AllMarksViewState) {
        setState(state)
    }

    fun setState(state: AllMarksViewState) {
        current = state
    }

    /**
     * itemWeek is a period chosen by the caller; null means the period is chosen automatically
     * from the current date.
     */
    fun loadMarks(itemWeek: PeriodSelectionUiModel?) {
        // Cancels any earlier load still in progress before starting a new one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // A fresh loading state also drops any previous marks and error message, since every
            // other field takes its default.
            setState(AllMarksViewState(isLoading = true).also { render(it) })

            // The async block is awaited at once, so the fetch runs in sequence inside this
            // coroutine.
            val allMarksList: List<Progress>? = async {
                networkRepository.getProgress()
            }.await()

            // A null result is shown as the system being unavailable: an error state is emitted
            // and the rest of the load is skipped.
            if (allMarksList == null) {
                setState(
                    AllMarksViewState(
                        isLoading = false,
                        errorMessage = contextHolder.getString(R.string.error_system_not_available_message)
                    ).also { render(it) }
                )
                return@launch
            }

            // Periods of all entries go into one list; an entry with null periods contributes
            // nothing.
            val periodList = mutableListOf<MarkPeriod>()
            allMarksList.forEach { progress ->
                val periods = progress.periods ?: listOf()
                periodList.addAll(periods)
            }

            // With no periods at all the screen gets the default state: not loading, no marks, no
            // error.
            if (periodList.isNotEmpty()) {

                // Returns the first period whose span contains the current moment, or null if none
                // does or the list is null.
                fun getCurrentPeriod(periods: List<MarkPeriod>?): MarkPeriod? {
                    return periods?.firstOrNull { period ->
                        val currentDate = Date()
                        val startDate = period.startIso?.let {
                            SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it)
                        } ?: Date()
                        // The parsed end date is the start of that day, so 86,399,999 ms (one day
                        // minus one millisecond) is added to include the whole final day, turning
                        // 00:00:00.000 into 23:59:59.999 of the same day.
                        val endDate = period.endIso?.let {
                            SimpleDateFormat("yyyy-MM-dd", Locale.forLanguageTag("ru")).parse(it)
                                ?.let { day -> Date(day.time + 86_399_999L) }
                        } ?: Date()
                        currentDate in startDate..endDate
                    }
                }

                // Periods repeated across several entries are reduced to one copy each by equality
                // before the search.
                val periods = periodList.distinct()
                // Falls back to the last period in list order when the current moment lies outside
                // every period.
                selectedPeriod =
                    getCurrentPeriod(periods) ?: periods.lastOrNull()

                // A period passed by the caller wins; otherwise the selection is built from
                // selectedPeriod, with an empty name and the current time for missing parts.
                val selectedItem =
                    itemWeek ?: PeriodSelectionUiModel(
                        selectedPeriod?.name ?: "",
                        selectedPeriod?.startIso?.let {
                            SimpleDateFormat(
                                "yyyy-MM-dd", Locale.forLanguageTag("ru")
                            ).parse(it)
                        } ?: Date(),
                        selectedPeriod?.endIso?.let {
                            SimpleDateFormat(
                                "yyyy-MM-dd", Locale.forLanguageTag("ru")
                            ).parse(it)
                        } ?: Date()
                    )
                val allMarksUiList = mutableListOf<SubjectMarkUiModel>()
                val marksFiltered = mutableListOf<Progress>()
                // An entry is kept only if its periods contain the selected start date, end date
                // and name; each check runs separately over the whole list, and dates are compared
                // as strings from toDateString.
                allMarksList.forEach { progress ->
                    val startMatches = progress.periods?.map { it.startIso }
                        ?.contains(selectedItem.startTime.toDateString())
                    val endMatches = progress.periods?.map { it.endIso }
                        ?.contains(selectedItem.endTime.toDateString())
                    val nameMatches = progress.periods?.map { it.name }
                        ?.contains(selectedItem.name)
                    if (startMatches == true && endMatches == true && nameMatches == true) marksFiltered.add(progress)
                }
                // Each kept entry with non-null periods yields exactly one SubjectMarkUiModel.
                marksFiltered.forEach { progress ->
                    progress.periods?.let { semesters ->                      // если список периодов не null
                        val subjectName = progress.subjectName ?: ""
                        val subjectMarks = mutableListOf<SubjectMarkUiModel>()

                        // нас интересует конкретный учебный период, отфильтруем семестры по датам начала и окончания
                        // и возьмем первый попавшийся элемент списка
                        val currentSemester = semesters.firstOrNull {
                            // Matches on start and end only; with no match currentSemester is
                            // null, so the entry gets no grades and empty term marks.
                            it.startIso == selectedItem.startTime.toDateString()
                                    && it.endIso == selectedItem.endTime.toDateString()
                        }
                        // отображаем все оценки за учебный период и итоговую, если она есть
                        val subjectMarksAll = currentSemester?.marks           // берем все оценки

                        // controlFormIds receives one id per grade value, so it can repeat ids.
                        val gradesFromServer = mutableListOf<GradeUiModel>()
                        val controlFormIds = mutableListOf<Int>()
                        subjectMarksAll?.forEach { mark ->
                            val markDate = try {
                                // A null date makes parse receive an empty string, which fails;
                                // that and any other parse error fall back to the current time.
                                SimpleDateFormat(
                                    "dd.MM.yyyy",
                                    Locale.forLanguageTag("ru")
                                ).parse(mark.date ?: "")
                            } catch (t: Throwable) {
                                null
                            } ?: Date()
                            val grades = mark.values?.map {
                                // The id is added once per value of the mark, not once per mark.
                                mark.controlFormId?.let { it -> controlFormIds.add(it) }                                   //сбор id типов контрольных
                                GradeUiModel(
                                    grade = when (userPreferences.getGradeType()) {
                                        // Credit words are swapped for short strings; the first
                                        // replace leaves "Незачёт" intact because that word only
                                        // contains lowercase "зачёт".
                                        GradeType.ORIGINAL -> {
                                            it.original.toString()
                                                .replace(
                                                    "Зачёт", contextHolder.getString(
                                                        R.string.journal_credit_short
                                                    )
                                                )
                                                .replace(
                                                    "Незачёт", contextHolder.getString(
                                                        R.string.journal_not_credit_short
                                                    )
                                                )
                                        }

                                        GradeType.HUNDRED -> {
                                            it.hundred.toString()
                                        }

                                        else -> {
                                            // Any grade type other than ORIGINAL and HUNDRED shows
                                            // the five-point value.
                                            it.five.toString()
                                        }
                                    },
                                    weight = mark.weight,
                                    controlFormId = mark.controlFormId,
                                    date = markDate,
                                    isExam = mark.isExam ?: false
                                )
                            }
                            // A mark with null values adds no grades.
                            grades?.let {
                                gradesFromServer.addAll(grades)
                            }
                        }

                        // Удаляем повторяющиеся ids контрольных
                        val seen = HashSet<Int>()
                        // Keeps the first occurrence of each id in original order: ids 3, 5, 3
                        // become 3, 5.
                        val idsNoDuplicates = mutableListOf<Int>()
                        for (id in controlFormIds) {
                            if (seen.add(id)) {
                                idsNoDuplicates.add(id)
                            }
                        }
                        //загрузка типов контрольных
                        val controlFormsFromServer = networkRepository.getUsersWithFilter(idsNoDuplicates)
                        // Only forms whose deletedAt is null or empty are kept; a null response
                        // gives an empty list, so every grade then gets an empty title.
                        val controlFormsDeleted = ArrayList(controlFormsFromServer?.filter { it.deletedAt.isNullOrEmpty() } ?: listOf())

                        val gradesWithTitles = mutableListOf<GradeUiModel>()
                        gradesFromServer.forEach { grade ->

                            val title = controlFormsDeleted
                                .find { it.id == grade.controlFormId }?.name ?: ""

                            // apply sets examName on the same GradeUiModel objects collected
                            // above; a grade whose control form id matches no kept form gets an
                            // empty title.
                            gradesWithTitles.add(
                                grade.apply {
                                    examName = title
                                }
                            )
                        }
                        // One read-only list serves as both marks and periodMarks.
                        val subjectMarksNonNull = gradesWithTitles.toList()

                        subjectMarks.add(
                            SubjectMarkUiModel(
                                name = subjectName,
                                marks = subjectMarksNonNull,
                                periodMarks = subjectMarksNonNull,
                                term = selectedItem.name,
                                termBounds = contextHolder.getString(
                                    R.string.marks_period,
                                    selectedItem.startTime.toDisplayDate(),
                                    selectedItem.endTime.toDisplayDate()
                                ),
                                termMark = when (userPreferences.getGradeType()) {

                                    // The term mark comes from the period averages for the user's
                                    // grade type, with the same credit replacements as single
                                    // grades; any missing value ends as an empty string.
                                    GradeType.ORIGINAL -> {
                                        currentSemester
                                            ?.avgOriginal
                                            ?.replace(
                                                "Зачёт",
                                                contextHolder.getString(R.string.journal_credit_short)
                                            )
                                            ?.replace(
                                                "Незачёт",
                                                contextHolder.getString(R.string.journal_not_credit_short)
                                            ) ?: ""
                                    }

                                    GradeType.HUNDRED -> {
                                        currentSemester?.avgHundred
                                    }

                                    else -> {
                                        currentSemester?.avgFive
                                    }
                                }
                                    ?: "",
                                periodMark = currentSemester?.finalMark ?: ""
                            )
                        )

                        allMarksUiList.addAll(subjectMarks)
                    }
                }
                // The final state carries the built rows and the selection actually used, whether
                // passed in or derived.
                setState(
                    AllMarksViewState(
                        isLoading = false,
                        marks = allMarksUiList,
                        selectedWeek = selectedItem,
                    ).also { render(it) }
                )
            } else {
                setState(AllMarksViewState().also { render(it) })
            }
        }
    }



}
