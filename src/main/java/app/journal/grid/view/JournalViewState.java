/*
 * Keeps the journal grid's view state in Moxy. Each JournalGridView method builds a command
 * holding its arguments, runs it through the queue's beforeApply, forwards the call to every
 * attached view and then calls afterApply. Data deliveries such as students, marks, attendance,
 * schedule and cells use AddToEndSingleStrategy, so the queue keeps only the newest of each
 * command class and replays it to views that attach later. Errors and the showRefreshing,
 * showLoading4 and hideLoading4 signals are one-shot, and show and hide loading share the tag
 * "loading". In several commands the class name and tag differ from the view method that apply
 * calls.
 */
package app.journal.grid.view;

import java.util.Iterator;
import java.util.List;

import app.journal.grid.cell.model.Cell;
import app.journal.grid.view.schedule.HomeworkScheduleStore;
import app.ui.strategy.ReplaceSameTagStrategy;
import org.threeten.bp.LocalDate;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.journal.core.model.AttendanceDTO;
import ru.talrilix.school.library.journal.core.model.ControlFormDTO;
import ru.talrilix.school.library.journal.core.model.MarkDTO;
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO;
import ru.talrilix.school.library.mvp.models.StudentProfileDTO;

public
class JournalViewState extends MvpViewState<JournalGridView> implements JournalGridView {

    @Override
    public void showError(String error) {
        // beforeApply comes first so the strategy can queue or prune before any view is called;
        // the error is queued here.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        this.viewCommands.beforeApply(showErrorCommand);
        // afterApply is reached only when a view is attached, so with no view the one-shot error
        // stays queued and is shown on the next attach.
        if (!this.hasNotView()) {
            JournalGridView view;
            // The call is in the for-update clause, which runs after the body assigns view from
            // the iterator, so each attached view gets it once; every method below loops the same
            // way.
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showError(error)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(showErrorCommand);
        }
    }

    @Override
    public void showLoading() {
        // Built fresh on each call and paired with HideLoadingCommand through the shared "loading"
        // tag and ReplaceSameTagStrategy.
        ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
        this.viewCommands.beforeApply(showLoadingCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showLoading()) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(showLoadingCommand);
        }
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand hideLoadingCommand = new HideLoadingCommand();
        this.viewCommands.beforeApply(hideLoadingCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.hideLoading()) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(hideLoadingCommand);
        }
    }

    @Override
    public void showRefreshing() {
        // The command class name, its tag "showMelbeVoNotAvailable" and the view method differ.
        // Replay goes through showRefreshing, so renaming either side must keep them paired.
        MelbeVoNotAvailableCommand melbeVoNotAvailableCommand = new MelbeVoNotAvailableCommand();
        this.viewCommands.beforeApply(melbeVoNotAvailableCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showRefreshing()) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(melbeVoNotAvailableCommand);
        }
    }

    @Override
    public void showStudents(List<StudentProfileDTO> students) {
        // Under AddToEndSingleStrategy, beforeApply drops any earlier StudentsLoadedCommand before
        // appending this one, so only the newest list is replayed; the command holds the caller's
        // list by reference.
        StudentsLoadedCommand studentsLoadedCommand = new StudentsLoadedCommand(students);
        this.viewCommands.beforeApply(studentsLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showStudents(students)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(studentsLoadedCommand);
        }
    }

    @Override
    public void showMarks(List<MarkDTO> marks, LocalDate start, LocalDate end) {
        // Example: calling showMarks for one week and then for the next leaves only the second
        // MarksLoadedCommand queued, so a view attaching afterwards receives the later marks with
        // their start and end dates, not both ranges.
        MarksLoadedCommand marksLoadedCommand = new MarksLoadedCommand(marks, start, end);
        this.viewCommands.beforeApply(marksLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showMarks(marks, start, end)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(marksLoadedCommand);
        }
    }

    @Override
    public void showAttendance(List<AttendanceDTO> attendance, boolean isCache, LocalDate start, LocalDate end) {
        // isCache, start and end are stored with the list, so a replay passes back exactly the
        // flag and range of the most recent call.
        AttendancesLoadedCommand attendancesLoadedCommand = new AttendancesLoadedCommand(attendance, isCache, start, end);
        this.viewCommands.beforeApply(attendancesLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showAttendance(attendance, isCache, start, end)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(attendancesLoadedCommand);
        }
    }


    @Override
    public void showControlForms(List<ControlFormDTO> controlForms) {
        // Each call replaces the previously queued control forms; a later view sees only the last
        // list passed in.
        ControlFormsLoadedCommand controlFormsLoadedCommand = new ControlFormsLoadedCommand(controlForms);
        this.viewCommands.beforeApply(controlFormsLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showControlForms(controlForms)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(controlFormsLoadedCommand);
        }
    }

    @Override
    public void showMarkGroups(List<? extends List<Cell>> cellArrays, boolean isCache, LocalDate start, LocalDate end) {
        // The outer list is kept as given, so changes made to it after this call are visible when
        // the command is replayed to a later view.
        CellsLoadedCommand cellsLoadedCommand = new CellsLoadedCommand(cellArrays, isCache, start, end);
        this.viewCommands.beforeApply(cellsLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showMarkGroups(cellArrays, isCache, start, end)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(cellsLoadedCommand);
        }
    }

    @Override
    public void setCurrentMarks(int educationLevel) {
        // The int is passed through unchanged; EducationLevelsLoadedCommand's apply calls
        // setCurrentMarks, so that pairing must be kept when renaming either side.
        EducationLevelsLoadedCommand educationLevelsLoadedCommand = new EducationLevelsLoadedCommand(educationLevel);
        this.viewCommands.beforeApply(educationLevelsLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.setCurrentMarks(educationLevel)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(educationLevelsLoadedCommand);
        }
    }

    @Override
    public void showSchedule(List<ScheduleItemDTO> schedule, boolean isCache, boolean errorInCache, LocalDate start, LocalDate end) {
        // errorInCache is stored in the command's isOffline field and handed back to showSchedule
        // in the same argument position on replay.
        ScheduleLoadedCommand scheduleLoadedCommand = new ScheduleLoadedCommand(schedule, isCache, errorInCache, start, end);
        this.viewCommands.beforeApply(scheduleLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showSchedule(schedule, isCache, errorInCache, start, end)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(scheduleLoadedCommand);
        }
    }

    @Override
    public void showMarkDetails(List<MarkDTO> marks, Cell cell) {
        // Replay of MarksSentCommand calls showMarkDetails with the stored marks and cell; a newer
        // call here replaces it in the queue.
        MarksSentCommand marksSentCommand = new MarksSentCommand(marks, cell);
        this.viewCommands.beforeApply(marksSentCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showMarkDetails(marks, cell)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(marksSentCommand);
        }
    }

    @Override
    public void showMarkEditor(HomeworkScheduleStore model) {
        // The tag "setJournalViewModel" names a different action than this method, but apply calls
        // showMarkEditor with the stored model.
        SetJournalViewModelCommand setJournalViewModelCommand = new SetJournalViewModelCommand(model);
        this.viewCommands.beforeApply(setJournalViewModelCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showMarkEditor(model)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(setJournalViewModelCommand);
        }
    }

    @Override
    public void showMark2(MarkDTO removeMark) {
        // Only the mark from the last call stays queued, since each call replaces the previous
        // MarkDeletedCommand; its replay calls showMark2.
        MarkDeletedCommand markDeletedCommand = new MarkDeletedCommand(removeMark);
        this.viewCommands.beforeApply(markDeletedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showMark2(removeMark)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(markDeletedCommand);
        }
    }

    @Override
    public void showAttendanceMarks(AttendanceDTO attendance, List<MarkDTO> marks, Cell cell) {
        // The attendance, marks and cell are captured in one command, so a replay restores all
        // three together from the same call.
        AttendanceSentCommand attendanceSentCommand = new AttendanceSentCommand(attendance, marks, cell);
        this.viewCommands.beforeApply(attendanceSentCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showAttendanceMarks(attendance, marks, cell)) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(attendanceSentCommand);
        }
    }

    @Override
    public void showEmptyState2() {
        // The command carries no arguments but is still kept under AddToEndSingleStrategy, so
        // after one call showEmptyState2 is replayed to each view attaching later while it stays
        // queued.
        HomeworksLoadedCommand homeworksLoadedCommand = new HomeworksLoadedCommand();
        this.viewCommands.beforeApply(homeworksLoadedCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showEmptyState2()) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(homeworksLoadedCommand);
        }
    }

    @Override
    public void showLoading4() {
        // The tag is "returnToSelectSchool" but replay calls showLoading4. It is one-shot, so it
        // never replays after delivery.
        ReturnToSelectSchoolCommand returnToSelectSchoolCommand = new ReturnToSelectSchoolCommand();
        this.viewCommands.beforeApply(returnToSelectSchoolCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = views.iterator(); iterator.hasNext(); view.showLoading4()) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(returnToSelectSchoolCommand);
        }

    }

    @Override
    public void hideLoading4() {
        // One-shot like showLoading4: delivered once to attached views, or held in the queue until
        // a view attaches.
        ReturnToSelectSubjectCommand returnToSelectSubjectCommand = new ReturnToSelectSubjectCommand();
        this.viewCommands.beforeApply(returnToSelectSubjectCommand);
        if (!this.hasNotView()) {
            JournalGridView view;
            for (Iterator iterator = this.views.iterator(); iterator.hasNext(); view.hideLoading4()) {
                view = (JournalGridView) iterator.next();
            }

            this.viewCommands.afterApply(returnToSelectSubjectCommand);
        }
    }

    /**
     * Declared as a non-static inner class, as are all commands here, so each queued command also
     * holds a reference to this JournalViewState.
     */
    public
    class StudentsLoadedCommand extends ViewCommand<JournalGridView> {
        public final List<StudentProfileDTO> students;

        public StudentsLoadedCommand(List<StudentProfileDTO> students) {
            // AddToEndSingleStrategy matches queued entries by command class, not by this tag,
            // when choosing which entry to drop.
            super("onStudentsLoaded", AddToEndSingleStrategy.class);
            this.students = students;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showStudents(this.students);
        }
    }

    public
    class ScheduleLoadedCommand extends ViewCommand<JournalGridView> {
        public final List<ScheduleItemDTO> scheduleItems;
        public final boolean fromCache;
        public final LocalDate startDate;
        public final LocalDate endDate;
        public final boolean isOffline;

        /**
         * The constructor takes isOffline before the dates while the fields declare it last;
         * callers must pass the two booleans in the order fromCache, isOffline.
         */
        public ScheduleLoadedCommand(List<ScheduleItemDTO> scheduleItems, boolean fromCache, boolean isOffline, LocalDate startDate, LocalDate endDate) {
            super("onScheduleLoaded", AddToEndSingleStrategy.class);
            this.scheduleItems = scheduleItems;
            this.fromCache = fromCache;
            this.isOffline = isOffline;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showSchedule(this.scheduleItems, this.fromCache, this.isOffline, this.startDate, this.endDate);
        }
    }

    public
    class CellsLoadedCommand extends ViewCommand<JournalGridView> {
        public final List<? extends List<Cell>> cells;
        public final boolean fromCache;
        public final LocalDate startDate;
        public final LocalDate endDate;

        public CellsLoadedCommand(List<? extends List<Cell>> cells, boolean fromCache, LocalDate startDate, LocalDate endDate) {
            // The nested-list field uses the same wildcard type as showMarkGroups, so apply can
            // pass it back without a cast.
            super("onCellsLoaded", AddToEndSingleStrategy.class);
            this.cells = cells;
            this.fromCache = fromCache;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showMarkGroups(this.cells, this.fromCache, this.startDate, this.endDate);
        }
    }

    public
    class AttendancesLoadedCommand extends ViewCommand<JournalGridView> {
        public final List<AttendanceDTO> attendances;
        public final boolean fromCache;
        public final LocalDate startDate;
        public final LocalDate endDate;

        public AttendancesLoadedCommand(List<AttendanceDTO> attendances, boolean fromCache, LocalDate startDate, LocalDate endDate) {
            // Replay calls showAttendance with the fields in the constructor's order: list, cache
            // flag, start, end.
            super("onAttendancesLoaded", AddToEndSingleStrategy.class);
            this.attendances = attendances;
            this.fromCache = fromCache;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showAttendance(this.attendances, this.fromCache, this.startDate, this.endDate);
        }
    }

    public
    class ControlFormsLoadedCommand extends ViewCommand<JournalGridView> {
        public final List<ControlFormDTO> controlForms;

        public
        ControlFormsLoadedCommand(List<ControlFormDTO> controlForms) {
            super("onControlFormsLoaded", AddToEndSingleStrategy.class);
            this.controlForms = controlForms;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showControlForms(this.controlForms);
        }
    }

    public
    class EducationLevelsLoadedCommand extends ViewCommand<JournalGridView> {
        public final int educationLevel;

        public EducationLevelsLoadedCommand(int educationLevel) {
            // Stored as a primitive, so the queued value cannot change after the call that built
            // it.
            super("onEducationLevelsLoaded", AddToEndSingleStrategy.class);
            this.educationLevel = educationLevel;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.setCurrentMarks(this.educationLevel);
        }
    }

    public
    class AttendanceSentCommand extends ViewCommand<JournalGridView> {
        public final AttendanceDTO attendance;
        public final List<MarkDTO> marks;
        public final Cell cell;

        public AttendanceSentCommand(AttendanceDTO attendance, List<MarkDTO> marks, Cell cell) {
            // Replay reproduces the three-argument call showAttendanceMarks with the same objects
            // the presenter passed.
            super("onAttendanceSent", AddToEndSingleStrategy.class);
            this.attendance = attendance;
            this.marks = marks;
            this.cell = cell;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showAttendanceMarks(this.attendance, this.marks, this.cell);
        }
    }

    public
    class MarksSentCommand extends ViewCommand<JournalGridView> {
        public final List<MarkDTO> marks;
        public final Cell cell;

        public MarksSentCommand(List<MarkDTO> marks, Cell cell) {
            // Tag "onMarksSent", but apply calls showMarkDetails.
            super("onMarksSent", AddToEndSingleStrategy.class);
            this.marks = marks;
            this.cell = cell;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showMarkDetails(this.marks, this.cell);
        }
    }

    public
    class MarksLoadedCommand extends ViewCommand<JournalGridView> {
        public final List<MarkDTO> marks;
        public final LocalDate startDate;
        public final LocalDate endDate;

        public MarksLoadedCommand(List<MarkDTO> marks, LocalDate startDate, LocalDate endDate) {
            // Start and end are kept alongside the marks so a replayed view can tell which date
            // range the list covers.
            super("onMarksLoaded", AddToEndSingleStrategy.class);
            this.marks = marks;
            this.startDate = startDate;
            this.endDate = endDate;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showMarks(this.marks, this.startDate, this.endDate);
        }
    }

    public
    class MarkDeletedCommand extends ViewCommand<JournalGridView> {
        public final MarkDTO mark;

        public MarkDeletedCommand(MarkDTO mark) {
            // Tag "onMarkDeleted", but apply calls showMark2 with the stored mark.
            super("onMarkDeleted", AddToEndSingleStrategy.class);
            this.mark = mark;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showMark2(this.mark);
        }
    }

    public
    class HomeworksLoadedCommand extends ViewCommand<JournalGridView> {
        public HomeworksLoadedCommand() {
            // Tag "onHomeworksLoaded", but apply calls showEmptyState2.
            super("onHomeworksLoaded", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showEmptyState2();
        }
    }

    public
    class SetJournalViewModelCommand extends ViewCommand<JournalGridView> {
        public final HomeworkScheduleStore model;

        public SetJournalViewModelCommand(HomeworkScheduleStore model) {
            // Holds the HomeworkScheduleStore by reference, so replay gives a later view the same
            // store object.
            super("setJournalViewModel", AddToEndSingleStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showMarkEditor(this.model);
        }
    }

    public
    class MelbeVoNotAvailableCommand extends ViewCommand<JournalGridView> {
        public MelbeVoNotAvailableCommand() {
            super("showMelbeVoNotAvailable", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showRefreshing();
        }
    }

    public
    class ReturnToSelectSchoolCommand extends ViewCommand<JournalGridView> {
        public ReturnToSelectSchoolCommand() {
            // One-shot strategy: afterApply removes it once views have received it, so a view
            // attaching afterwards never gets showLoading4.
            super("returnToSelectSchool", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showLoading4();
        }
    }

    public
    class ReturnToSelectSubjectCommand extends ViewCommand<JournalGridView> {
        public ReturnToSelectSubjectCommand() {
            // Tag "returnToSelectSubject", but apply calls hideLoading4; delivered at most once to
            // the views attached when it is applied.
            super("returnToSelectSubject", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.hideLoading4();
        }
    }

    public
    class HideLoadingCommand extends ViewCommand<JournalGridView> {
        public HideLoadingCommand() {
            // Shares the tag "loading" and ReplaceSameTagStrategy with ShowLoadingCommand.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.hideLoading();
        }
    }

    public
    class ShowLoadingCommand extends ViewCommand<JournalGridView> {
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showLoading();
        }
    }

    public
    class ShowErrorCommand extends ViewCommand<JournalGridView> {
        public final String error;

        public ShowErrorCommand(String error) {
            // The error string is kept until afterApply, so an error raised with no view attached
            // reaches the first view that attaches.
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(JournalGridView mvpView) {
            mvpView.showError(this.error);
        }
    }
}
