package app.diary.schedule

import app.auth.session.isSameDay

import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.chat.data.SchoolRepository
import app.chat.usecase.LibraryComponents
import app.resources.BaseViewModel
import app.ui.adapter.Identifiable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.EposApp
import ru.talrilix.school.data.model.ui.diary.BlockAwareButtonUiModel
import ru.talrilix.school.data.model.ui.journal_class.JournalGroupUIModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds the lesson lists and the selected date, and builds the day's schedule items from them.
 */
class DiaryViewModel(val userPreferences: UserPreferences, val networkRepository: SchoolRepository, val getLibraryAuthDataUseCase: LibraryComponents) : BaseViewModel<DiaryViewState>() {
    var lessons: ArrayList<LessonUiModel> = ArrayList()
    var extraLessons: ArrayList<LessonUiModel> = ArrayList()
    var replacedLessons: ArrayList<LessonUiModel> = ArrayList()
    var cancelledLessons: ArrayList<LessonUiModel> = ArrayList()
    var selectedDate: Date?
    override var state: DiaryViewState = DiaryViewState()

    /**
     * The state being rendered becomes the current state.
     */
    override fun prepareState(state: DiaryViewState) {
        this.state = state
    }
    var weekRange: Pair<Date, Date>

    init {
        // Starts on the date kept at app level, if one exists, so the diary reopens on the last
        // chosen day.
        val currentDate = Date(EposApp.diaryDate ?: Date().time)
        selectedDate = currentDate

        // With the ru locale the week begins on Monday. So MONDAY gives that week's Monday and
        // SUNDAY gives its Sunday, both keeping the time of day of the current date.
        val weekStartCalendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru"))
        weekStartCalendar.time = currentDate
        weekStartCalendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        val startOfWeek: Date = weekStartCalendar.time

        val weekEndCalendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru"))
        weekEndCalendar.time = currentDate
        weekEndCalendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        val endOfWeek: Date = weekEndCalendar.time

        val weekDates: Pair<Date, Date> = Pair(startOfWeek, endOfWeek)

        weekRange = weekDates
        // Signs the diary's user in to the library, for the e-textbook links the diary opens.
        viewModelScope.launch(Dispatchers.IO) { AuthorizeLibraryJob(this@DiaryViewModel).invokeSuspend() }
    }

    fun buildScheduleItems(date: Date): List<Identifiable> {
        // Merges all four lists. toSet below drops lessons that are equal and appear in more than
        // one list.
        var list: List<LessonUiModel> = lessons + extraLessons + replacedLessons + cancelledLessons
        val identifiables: MutableList<Identifiable> = ArrayList()
        val lessonsForDay: MutableList<LessonUiModel> = mutableListOf()

        for (lesson in list.toSet()) {
            // A lesson without a start time is treated as starting now.
            val lessonStartTime = lesson.startTime ?: Date()
            if (isSameDay(date, lessonStartTime)) {
                lessonsForDay.add(lesson)
            }
        }

        val sortedLessons: List<LessonUiModel> = lessonsForDay.sortedWith(LessonStartTimeComparator())
        identifiables.addAll(sortedLessons)

        // The aware button is added only when the day's first lesson allows it and the user is not
        // a student.
        if (sortedLessons.firstOrNull()?.isNoJournals == true
            && userPreferences.userType != "student"
        ) {
            val weekRange = getWeekRange(date)
            // The button appears only once the week's Sunday, at the given date's time of day, is
            // not later than now.
            if (!weekRange.second.after(Date())) {
                val blockAwareFooter = BlockAwareButtonUiModel
                blockAwareFooter.orgType = userPreferences.getOrgType()
                identifiables.add(blockAwareFooter)
            }
        }

        return identifiables
    }

    private fun getWeekRange(date: Date): Pair<Date, Date> {
        val startCalendar: Calendar =
            Calendar.getInstance(Locale.forLanguageTag("ru"))
        startCalendar.setTime(date)
        // Uses the same Monday-to-Sunday rule as the init block.
        startCalendar[Calendar.DAY_OF_WEEK] = 2
        val startDate: Date = startCalendar.getTime()

        val endCalendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru"))
        endCalendar.setTime(date)
        endCalendar[Calendar.DAY_OF_WEEK] = 1
        val endDate: Date = endCalendar.getTime()

        return Pair<Date, Date>(startDate, endDate)
    }
    /**
     * Выбирает дату, устанавливает диапазон недели и при необходимости запускает загрузку расписания.
     *
     * @param date Дата, которую нужно выбрать
     * @param shouldLoadSchedule Флаг, указывающий, нужно ли загружать расписание
     */
    fun selectDate(date: Date, shouldLoadSchedule: Boolean) {
        // 1. Сохраняем выбранную дату в ViewModel
        selectedDate = date

        // 2. Вычисляем понедельник и воскресенье недели для выбранной даты
        val mondayCalendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = date
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        val sundayCalendar: Calendar = Calendar.getInstance(Locale.forLanguageTag("ru")).apply {
            time = date
            set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        }

        // 3. Устанавливаем диапазон недели в ViewModel
        weekRange = Pair(mondayCalendar.time, sundayCalendar.time)

        // 4. Запоминаем выбранную дату на уровне приложения
        EposApp.diaryDate = selectedDate!!.time

        // 5. Строим список элементов расписания для выбранной даты
        val scheduleItems = buildScheduleItems(date)

        // The schedule is loaded only for teacher, student and parent. Any other user type starts
        // no loading and renders nothing.
        if (shouldLoadSchedule) {
            // 6. Если нужно загрузить расписание, запускаем соответствующую корутину в фоновом потоке
            when (userPreferences.userType) {
                "teacher" -> viewModelScope.launch(Dispatchers.IO) { TeacherScheduleLoader(this@DiaryViewModel, date).load() }
                "student", "parent" -> viewModelScope.launch(Dispatchers.IO) { StudentScheduleLoader(this@DiaryViewModel, date).load(this) }
            }
        } else {
            // 7. Если загрузка не требуется, создаём состояние с уже построенными элементами и сразу рендерим
            val state = DiaryViewState(data = scheduleItems)
            // The built items are rendered and then kept as the current state.
            render(state)
            this.state = state
        }
    }

    /**
     * The schedule state the loaders build; the same object as the published state.
     */
    var uiState: DiaryViewState
        get() = state
        set(value) {
            state = value
        }

    /**
     * A tapped lesson: the teacher gets the journal of the lesson's group on the selected day,
     * pupils and parents the lesson details.
     */
    fun onLessonClick(lesson: LessonUiModel) {
        if (userPreferences.userType == "teacher") {
            val calendar = Calendar.getInstance(Locale.forLanguageTag("ru"))
            calendar.time = selectedDate ?: Date()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val group = JournalGroupUIModel(
                1, lesson.subjectId ?: -1, lesson.groupId ?: -1, lesson.lessonName ?: "",
                lesson.classUnitId, lesson.classLevelId, lesson.attestationPeriodsScheduleId,
                lesson.isMetaGroup, lesson.subGroupIds, lesson.metaGroupClassLevelIds, lesson.studentIds,
                lesson.educationType
            )
            navigator.openJournalGroup(group, calendar.time)
        } else {
            NavigateToLessonRef(this)(lesson)
        }
    }

    /**
     * Back from the diary leaves the screen.
     */
    fun onBack() {
        navigator.goBack()
    }
}
