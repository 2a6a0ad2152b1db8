/*
 * Loads the schedule, marks, attendance and homework of one group over date windows and keeps them
 * for a journal grid of one row per student and one cell per scheduled lesson. Each loader asks
 * the interactor for one window, moves to the main thread, adds the batch at the front (prepend)
 * or end of what is held, and passes it to the view, with the loading indicator shown before and
 * hidden in doFinally. Schedule and homework live in the shared HomeworkScheduleStore, while
 * students, marks, attendances and cellRows live here, with rows matched to students by index.
 * Each attendance change relinks the cells through linkAttendancesToCells. Every subscription goes
 * into compositeDisposable, which onDestroy clears.
 */
package ru.talrilix.school.library.journal.grid.core.presenter

import app.session3.SessionManager
import app.attestation.model.PeriodItem
import app.journal.grid.consumers.HideLoadingAction as CompleteLoadingAction
import app.journal.grid.consumers.GroupsToGridFunction
import app.journal.grid.consumers.AppendItemsConsumer as InitGridConsumer
import app.journal.grid.consumers.CurrentMarksConsumer as SchoolSettingsConsumer
import app.journal.grid.consumers.ShowErrorConsumer22 as SchoolSettingsErrorConsumer
import app.journal.grid.consumers.ShowErrorConsumer2 as ShowErrorConsumer
import app.journal.grid.cell.GridSubjects
import app.journal.grid.cell.ValidControlFormFilter
import app.journal.grid.cell.model.Cell
import app.journal.grid.module.ModuleCells
import app.journal.grid.view.JournalGridView
import app.journal.grid.view.schedule.HomeworkScheduleStore
import app.journal.grid.view.schedule.ScheduleItemDateComparator
import app.journal.grid.view.schedule.ScheduleItemIdPredicate as ScheduleItemOrder
import app.errors.ErrorDescriber
import app.di.ErrorHandlerPresenter
import app.scheduler.SchedulerProvider
import org.threeten.bp.LocalDate
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.homework.core.model.HomeworkDTO
import ru.talrilix.school.library.homework.core.model.HomeworkEntryDTO
import ru.talrilix.school.library.journal.core.model.AttendanceDTO
import ru.talrilix.school.library.journal.core.model.ClassUnitDTO
import ru.talrilix.school.library.journal.core.model.ControlFormDTO
import ru.talrilix.school.library.journal.core.model.MarkDTO
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO
import ru.talrilix.school.library.journal.core.model.SubjectDTO
import ru.talrilix.school.library.mvp.models.GroupDTO
import ru.talrilix.school.library.mvp.models.SchoolDTO
import ru.talrilix.school.library.mvp.models.StudentProfileDTO
import ru.talrilix.school.library.mvp.models.UIMonth
import java.util.ArrayList
import java.util.Calendar
import java.util.GregorianCalendar

@InjectViewState
class JournalGridViewPresenter(val interactor: GridSubjects,
                               val errMsgFactory: ErrorDescriber,
                               val journalViewModel: HomeworkScheduleStore,
                               val schedulerProvider: SchedulerProvider,
                               val router: ErrorHandlerPresenter) : MvpPresenter<JournalGridView>() {

    /**
     * Must be set before onFirstViewAttach or any loader runs, because those read it without a
     * check.
     */
    lateinit var group: GroupDTO
    var subject: SubjectDTO? = null
    var yearId: Long = 0
    var school: SchoolDTO? = null
    var classUnit: ClassUnitDTO? = null
    var scheduleItem: ScheduleItemDTO? = null

    /**
     * Set to the size of a schedule batch only when that batch was prepended.
     */
    var lessonCount: Int = 0

    val compositeDisposable = io.reactivex.disposables.CompositeDisposable()

    val attendances = mutableListOf<AttendanceDTO>()
    val students = mutableListOf<StudentProfileDTO>()
    /**
     * One list per entry of students, in the same order, rebuilt on every marks batch.
     */
    val marksByStudent = mutableListOf<MutableList<MarkDTO>>()

    /**
     * One row per entry of marksByStudent, so row i belongs to students[i]; each row holds one
     * Cell per lesson the store had when the row was built.
     */
    val cellRows = mutableListOf<MutableList<Cell>>()

    val selectionState: ModuleCells = ModuleCells()

    var marks: MutableList<MarkDTO> = mutableListOf()
    var controlForms: List<ControlFormDTO> = listOf()

    var dateRanges = mutableListOf<PeriodItem>()
    var selectedRange: PeriodItem? = null
    val pendingRanges = ArrayList<PeriodItem>()
    var selectedIndex: Int = -1

    /**
     * Lesson id to its number within its day, as computed in loadScheduleItems; 0 means the day
     * has only that lesson.
     */
    val lessonNumbers = mutableMapOf<Long, Int>()

    /**
     * True once any schedule date has been stored.
     */
    val hasSchedule: Boolean
        get() = journalViewModel.scheduleByDate.isNotEmpty()

    // A period is current when today lies between its begin and end dates, both inclusive.
    fun isValidRange(period: PeriodItem): Boolean {
        val now = LocalDate.now()
        // A period missing either date is never current.
        return period.beginDate != null && period.endDate != null && (now.isAfter(period.beginDate) || now.isEqual(period.beginDate)) && (now.isBefore(period.endDate) || now.isEqual(period.endDate))
    }

    /**
     * Drops the mark with this id from all three places that hold marks, so the flat list, the
     * per-student lists and the cells stay consistent.
     */
    fun removeMarksById(id: Int?) {
        marks.removeAll { it.id == id }
        marksByStudent.forEach { it.removeAll { it.id == id } }
        cellRows.forEach { it.forEach { cell -> cell.marks = cell.marks.filter { it.id != id } } }

    }


    /**
     * Keeps the interactor's header interceptor on the same year as the presenter, so later
     * requests carry it.
     */
    fun changeYearId(year: Long) {
        this.yearId = year
        interactor.headerInterceptor.yearId = year
    }


    /**
     * For the presenter's life, interactor events toggle the second loading indicator; onDestroy
     * ends these subscriptions.
     */
    init {
        compositeDisposable.add(interactor.loadSubject.subscribe { viewState.showLoading4() })
        compositeDisposable.add(interactor.refreshSubject.subscribe { viewState.hideLoading4() })

    }

    fun loadAttendances(from: LocalDate?, to: LocalDate?, prepend: Boolean) {
        viewState.showLoading()

        // Attendances are relinked to the cells already built, and the view gets only this batch
        // with its window.
        compositeDisposable.add(interactor.attendances(yearId, group, from, to).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({ response ->
                    if (prepend) {
                        attendances.addAll(0, response)
                    } else {
                        attendances.addAll(response)
                    }
                    linkAttendancesToCells()
                    viewState.showAttendance(response, prepend, from, to)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))

    }

    fun loadHomeworks(from: LocalDate?, to: LocalDate?, prepend: Boolean) {
        viewState.showLoading()

        // The store merges the homework, at the front when prepended; nothing is kept on the
        // presenter.
        compositeDisposable.add(interactor.homeWorks(group, from, to).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({ response ->

                    journalViewModel.addHomeworks(response, prepend)
                    viewState.showEmptyState2()

                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))

    }

    fun loadMarks(from: LocalDate?, to: LocalDate?, prepend: Boolean) {
        viewState.showLoading()
        // The first batch replaces the empty list; later batches go to the front when prepend is
        // set, so marks stay in window order.
        compositeDisposable.add(interactor.marks(yearId, group.id.toString(), from, to).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({ response ->
                    if (this.marks.isEmpty()) {
                        this.marks = response.toMutableList()
                    } else {
                        if (prepend) {
                            this.marks.addAll(0, response)
                        } else {
                            this.marks.addAll(response)
                        }
                    }

                    // The view gets every loaded mark, not only this batch.
                    viewState.showMarks(this.marks, from, to)
                    // Per-student lists are rebuilt from all marks. With 2 students and marks for
                    // both, marksByStudent becomes two lists, each filtered by studentProfileId.
                    marksByStudent.clear()

                    students.forEach { student ->
                        marksByStudent.add(this.marks.filter { it.studentProfileId == student.id }.toMutableList())
                    }

                    // Rows are rebuilt from the store's current schedule: with 2 students and 3
                    // lessons stored, cellRows holds 2 rows of 3 cells, each cell holding that
                    // student's marks whose scheduleLessonId is that lesson's id. Lessons loaded
                    // after this get no cells until marks are loaded again.
                    cellRows.clear()
                    marksByStudent.forEach { ms ->
                        val row = mutableListOf<Cell>()
                        journalViewModel.getSchedule().forEach { item ->
                            row.add(Cell(ms.filter { mark -> mark.scheduleLessonId == item.id }.toMutableList(),
                                    item))
                        }

                        cellRows.add(row)
                    }

                    // The rebuilt cells start with no attendance, so attendances are linked again.
                    linkAttendancesToCells()
                    viewState.showMarkGroups(cellRows, prepend, from, to)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))


    }

    fun loadScheduleItems(from: LocalDate?, to: LocalDate?, prepend: Boolean, isFirst: Boolean) {
        val classUnitIdText = group.classUnitId?.toString() ?: ""

        viewState.showLoading()
        // Only lessons of the store's group are kept, with duplicates removed, sorted by
        // ScheduleItemDateComparator.
        compositeDisposable.add(interactor.scheduleItems(yearId, group.id, classUnitIdText, from, to).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({ response ->
                    val filter = response.filterNotNull().filter { it.groupId == journalViewModel.group?.id }.distinct().sortedWith(ScheduleItemDateComparator())
                    // Each lesson takes the homework already stored for its date, and replaces in
                    // that date's list any item ScheduleItemOrder(dto) matches, so reloading a
                    // window does not pile up copies.
                    for (dto in filter) {
                        val cs = dto.dateFormatDateTime.toLocalDate()
                        val homeworks = journalViewModel.homeworksByDate[cs] ?: ArrayList<HomeworkDTO>()
                        journalViewModel.attachHomeworks(dto, homeworks)

                        val mutableList = journalViewModel.scheduleByDate[cs] ?: ArrayList<ScheduleItemDTO>()
                        mutableList.removeAll(ScheduleItemOrder(dto))
                        mutableList.add(dto)

                        journalViewModel.scheduleByDate[cs] = mutableList

                    }

                    // Subscribers of the store see only this batch.
                    journalViewModel.scheduleSubject.onNext(filter)
                    val list = filter.toMutableList()


                    // The first lesson of a day with several lessons is numbered 1, the following ones count up;
                    // a single lesson of a day gets no number (0).
                    lessonNumbers.clear()
                    // Numbers cover the store's whole schedule, not only this batch. A lesson
                    // whose date is null is skipped and gets no number, and a neighbour with a
                    // null date counts as the same day.
                    val scheduleItems = journalViewModel.getSchedule()
                    for (i in scheduleItems.indices) {
                        val dto = scheduleItems[i]
                        val day = dto.dateFormatDateTime.toLocalDate() ?: continue
                        var isFirstOfDay = i == 0
                        var previous: ScheduleItemDTO? = null
                        if (!isFirstOfDay) {
                            previous = scheduleItems[i - 1]
                            val previousDay = previous.dateFormatDateTime.toLocalDate()
                            if (previousDay != null) {
                                isFirstOfDay = previousDay != day
                            }
                        }
                        var isLastOfDay = i == scheduleItems.size - 1
                        if (!isLastOfDay) {
                            val nextDay = scheduleItems[i + 1].dateFormatDateTime.toLocalDate()
                            if (nextDay != null) {
                                isLastOfDay = nextDay != day
                            }
                        }
                        // Example: day A has lessons x, y, z and day B only w. x is first but not
                        // last, so 1; y takes x's number plus 1, so 2; z gets 3; w is first and
                        // last, so 0. A lesson whose previous one has no stored number gets 0.
                        val number = if (isFirstOfDay) {
                            if (!isLastOfDay) 1 else 0
                        } else {
                            lessonNumbers[previous!!.id]?.plus(1) ?: 0
                        }
                        dto.lessonNumberHint = number
                        lessonNumbers[dto.id] = number
                    }

                    if (prepend) {
                        lessonCount = list.size
                    }

                    // The view gets the filtered batch, told whether it goes before the shown
                    // lessons and whether it is the first load.
                    viewState.showSchedule(list, prepend, isFirst, from, to)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))


    }

    /**
     * A null list is treated as empty, which still reaches showMarkDetails as an empty list.
     */
    fun sendMarks(marksToSend: List<MarkDTO>?, cellToUpdate: Cell) {
        val source = marksToSend ?: listOf()
        viewState.showLoading()
        val fromIterable = io.reactivex.Flowable.fromIterable(source)
        // Every mark is saved at once with no concurrency limit, and the first failure ends the
        // whole send without delaying errors.
        val savedMarks = fromIterable.flatMapSingle({ mark: MarkDTO -> interactor.saveMark(mark) }, false, Int.MAX_VALUE)
        // Saved marks are gathered into one list in the order the saves complete, which may differ
        // from the input order.
        compositeDisposable.add(savedMarks.reduce(ArrayList<MarkDTO>(), { sendedMarks: ArrayList<MarkDTO>, mark: MarkDTO ->
            sendedMarks.add(mark)
            sendedMarks
        }).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({ sent ->
                    viewState.showMarkDetails(sent, cellToUpdate)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))
    }

    /** Stores the absence; the view then saves the marks collected with it for the cell. */
    fun postAttendance(attendance: AttendanceDTO, marksToSend: List<MarkDTO>?, cellToUpdate: Cell) {
        viewState.showLoading()
        // The saved attendance, as returned, is added and linked before the view gets it with the
        // marks to send.
        compositeDisposable.add(interactor.postAttendance(attendance).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({ saved ->
                    attendances.add(saved)
                    linkAttendancesToCells()
                    viewState.showAttendanceMarks(saved, marksToSend, cellToUpdate)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))
    }

    /** Deletes the absence; the view then saves the marks collected with the cell. */
    fun deleteAttendance(id: Long, marksToSend: List<MarkDTO>?, cellToUpdate: Cell) {
        viewState.showLoading()
        // The local copy is removed only after the server call succeeds, and the view gets null as
        // the attendance.
        compositeDisposable.add(interactor.deleteAttendance(id).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({
                    attendances.removeAll { it.id == id }
                    linkAttendancesToCells()
                    viewState.showAttendanceMarks(null, marksToSend, cellToUpdate)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))
    }

    /** Deletes a stored mark; the view drops it. */
    fun deleteMark(mark: MarkDTO) {
        viewState.showLoading()
        // Only the server and the view are updated here; removeMarksById is the method that drops
        // a mark from marks, marksByStudent and cellRows.
        compositeDisposable.add(interactor.deleteMark(mark.id).observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }.subscribe({
                    viewState.showMark2(mark)
                }, { error ->
            viewState.showError(errMsgFactory.describe(error))
        }))
    }

    /** Opens the final marks of the group for the loaded periods, on the selected one. */
    fun showMelbeVo() {
        // classUnit must be set before this call, or the non-null assertion throws; a null
        // subjectId is passed as 0, and the periods are copied so later changes to dateRanges do
        // not reach the screen.
        router.navigateTo(app.nav.screens.MelbeVoScreen(melbevo.params.MelbeVoScreenParams(group, yearId, ArrayList(dateRanges), classUnit!!,
                group.subjectName, group.subjectId ?: 0, selectedRange, school?.name, school?.shortName)))
    }

    fun getLessonNumber(scheduleItem: ScheduleItemDTO): Int {
        return lessonNumbers[scheduleItem.id] ?: 0
    }

    /**
     * Periods are sorted by begin date with compareValues, which puts null first. For periods
     * starting on 1 Sep and 1 Jan the result is 1 Sep, but any period without a begin date makes
     * the result null.
     */
    fun findEarliestDate(): LocalDate? {
        return dateRanges.asSequence().sortedWith(Comparator<PeriodItem> { b1, b2 ->
            (compareValues(b1.beginDate, b2.beginDate))
        }).firstOrNull()?.beginDate
    }

    /**
     * Gives the first lesson of the first stored date that is today or later, in the map's
     * iteration order, else the first lesson of the last stored date, or null when nothing is
     * stored.
     */
    fun findCurrentScheduleItem(): ScheduleItemDTO? {
        return if (hasSchedule) {
            val now = GregorianCalendar.getInstance()
            // Calendar months start at 0, so 1 is added for LocalDate.
            val d = LocalDate.of(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE))

            for (entry in journalViewModel.scheduleByDate.entries) {
                if (entry.key == d || entry.key.isAfter(d)) {
                    return entry.value[0]
                }
            }
            journalViewModel.scheduleByDate.keys.lastOrNull()?.let { journalViewModel.scheduleByDate[it] }?.get(0)
        } else {
            null
        }
    }

    fun updateComment(scheduleItem: ScheduleItemDTO): Boolean {
        // A null comment is sent as empty text; the result is whatever the store reports.
        return journalViewModel.update(scheduleItem.id, scheduleItem.comment ?: "")
    }

    /**
     * Clears the store's subscriptions as well as the presenter's, so pending requests of both
     * stop delivering.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        journalViewModel.disposables.clear()
    }

    /**
     * The mark editor gets the store first; settings, control forms and the student grid then load
     * in parallel, each reporting errors through its own consumer.
     */
    override fun onFirstViewAttach() {
        viewState.showMarkEditor(journalViewModel)

        compositeDisposable.add(interactor.getSchoolSettings(SessionManager.getMainSession().profileId).observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(SchoolSettingsConsumer(this), SchoolSettingsErrorConsumer<Throwable>(this)))

        // The control forms of the group's subject, for the education level whose parallels hold the group's class level
        // (a group of no level, such as a metagroup without one, gets none).
        compositeDisposable.add(interactor.repository.repository.getEducationLevels()
                .flatMap { levels -> levels.firstOrNull { group.classLevelId in it.firstParallel..it.lastParallel }?.id?.toInt()
                    ?.let { level -> interactor.repository.repository.getControlForms(group.subjectId, true, level).map(ValidControlFormFilter).map { level to it } }
                    ?: io.reactivex.Observable.empty() }
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({ (level, forms) ->
                    viewState.setCurrentMarks(level)
                    // Kept for later use by the presenter as well as shown.
                    controlForms = forms
                    viewState.showControlForms(forms)
                }, ShowErrorConsumer<Throwable>(this)))

        viewState.showLoading()

        // A metagroup loads itself and its meta-subgroups so their students are all in the grid;
        // any other group is used as is.
        val groupAndSubgroups = if (group.isMetagroup) interactor.getGroups(group.getGroupAndMetaSubgroupIds())
        else io.reactivex.Single.just(listOf(group))
        // Only this grid load hides the loading indicator, through CompleteLoadingAction, whether
        // it succeeds or fails.
        compositeDisposable.add(groupAndSubgroups
                .map(GroupsToGridFunction(this))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally(CompleteLoadingAction(this))
                .subscribe(InitGridConsumer<List<StudentProfileDTO>>(this), ShowErrorConsumer<Throwable>(this)))
    }

    /** One tab month per distinct month of the given lessons, in their order, named from months_names. */
    fun getUniqueUiMonth(context: android.content.Context, items: List<ScheduleItemDTO>): List<UIMonth> {
        val months = context.resources.getStringArray(ru.talrilix.school.R.array.months_names)
        // monthValue runs from 1 to 12, so the name is read at index it - 1. Lessons in September,
        // September and October give two months, 9 then 10.
        return items.map { it.dateFormatDateTime.monthValue }.distinct().map {
            UIMonth.Builder().setNumber(it).setName(months[it - 1]).build()
        }
    }

    /** A mark set from the cell editor joins the loaded marks. */
    fun appendMark(mark: MarkDTO) {
        // Only the flat list is changed; marksByStudent and cellRows pick the mark up at the next
        // marks load.
        marks.add(mark)
    }

    /** Deleted attendances leave the list, and the cells are linked again without them. */
    fun deleteAttendances(deleted: List<AttendanceDTO>) {
        // Removal matches whole objects by equality, not ids; the linking that follows clears
        // cells whose attendance left.
        attendances.removeAll(deleted)
        linkAttendancesToCells()
    }

    /** A posted attendance replaces the one with the same id, or is added, and is linked to its cell. */
    fun toggleAttendance(attendance: AttendanceDTO?) {
        // A null attendance changes nothing.
        if (attendance != null) {
            attendances.removeAll { it.id == attendance.id }
            attendances.add(attendance)
            linkAttendancesToCells()
        }
    }

    /** Date (dd.MM.yyyy) of the lesson before the given one in the schedule, or null for the first. */
    fun getPreviousScheduleDate(scheduleItem: ScheduleItemDTO): String? {
        val schedule = journalViewModel.getSchedule()
        // An id that is not in the schedule gives -1, which also yields null.
        val index = schedule.indexOfFirst { it.id == scheduleItem.id }
        return if (index > 0) schedule[index - 1].dottedFormatDate else null
    }

    fun onRemovedHomeworks(ids: List<Long>) {
        journalViewModel.removeHomeworks(ids)
    }

    /** Drops the entry (first id) from the stored homework with the second id. */
    fun removeHomeworkEntry(idPair: kotlin.Pair<Long, Long>) {
        // The homework is searched across all dates; its entries list is cast to a mutable list so
        // entries can be removed in place.
        journalViewModel.homeworksByDate.values.flatten().filter { it.id == idPair.second }.forEach { dto ->
            (dto.homeworkEntries as MutableList<HomeworkEntryDTO>).removeAll { it.nonNullId == idPair.first }
        }
    }

    /** A new homework goes to the top of its date's list. */
    fun addHomework(homework: HomeworkDTO) {
        // Passing true puts it at the front, as prepend does for loaded batches.
        journalViewModel.addHomeworks(listOf(homework), true)
    }

    /** A changed homework replaces the one with the same id. */
    fun updateHomework(homework: HomeworkDTO) {
        journalViewModel.addHomeworks(listOf(homework), false)
    }

    /**
     * Every cell first loses its attendance, so removed attendances disappear; each attendance is
     * then set on the cells of the student's row whose lesson id equals its scheduleLessonId.
     */
    fun linkAttendancesToCells() {
        cellRows.forEach { it.forEach { it.attendance = null } }
        attendances.forEach { attendance ->
            students.forEachIndexed { i, student ->
                if (cellRows.size - 1 < i) {
                    return
                }
                // The attendance's student id is compared after conversion to Int, matching the
                // type of the student's id.
                if (student.id == attendance.studentProfileId?.toInt()) {
                    cellRows.get(i).filter { it.scheduleItem.id == attendance.scheduleLessonId }.forEach { it.attendance = attendance }
                }
            }
        }
    }

}
