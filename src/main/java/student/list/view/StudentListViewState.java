/*
 * Moxy view state for the student list screen: each StudentListView call is wrapped in a command
 * that is recorded before delivery, so a view that attaches later can be brought up to date by
 * replaying stored commands. Every method follows the same order: build the command, call
 * beforeApply, return early when no view is attached, call each attached view, then call
 * afterApply. All four commands use AddToEndSingleStrategy, under which a new command replaces an
 * earlier one of the same kind, so only the latest list, group, selection state and close request
 * are kept.
 */
package student.list.view;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.talrilix.school.library.mvp.models.GroupDTO;
import ru.talrilix.school.library.mvp.models.StudentProfileDTO;
import ru.talrilix.school.library.mvp.models.StudentProfileWrapper;

public class StudentListViewState extends MvpViewState<StudentListView> implements StudentListView {
    @Override
    public void showStudentList(List<StudentProfileWrapper> students) {
        // beforeApply runs even when no view is attached, so the command is stored for later
        // replay.
        StudentListViewState.ShowStudentListCommand command = new StudentListViewState.ShowStudentListCommand(students);
        viewCommands.beforeApply(command);
        // With no attached views the call ends here; the stored command reaches a view only when
        // one attaches.
        if (hasNotView()) {
            return;
        }
        for (StudentListView view : views) {
            view.showStudentList(students);
        }
        // afterApply lets the strategy adjust the queue after delivery; under this strategy the
        // command stays queued.
        viewCommands.afterApply(command);
    }

    @Override
    public void setButtonsEnabled(boolean selectionNonEmpty) {
        StudentListViewState.OnSelectionChangedCommand command = new StudentListViewState.OnSelectionChangedCommand(selectionNonEmpty);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StudentListView view : views) {
            view.setButtonsEnabled(selectionNonEmpty);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void finishWithResult(boolean shouldClearSelection, List<StudentProfileDTO> selectedStudents) {
        // Queued like the others, so a view that attaches after this call still receives the
        // latest close request with its selection.
        StudentListViewState.CloseScreenCommand command = new StudentListViewState.CloseScreenCommand(shouldClearSelection, selectedStudents);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StudentListView view : views) {
            view.finishWithResult(shouldClearSelection, selectedStudents);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showGroupInfo(GroupDTO group) {
        StudentListViewState.ShowGroupCommand command = new StudentListViewState.ShowGroupCommand(group);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (StudentListView view : views) {
            view.showGroupInfo(group);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Each command holds the arguments of one view call, and apply replays exactly that call on a
     * view being restored.
     */
    public class CloseScreenCommand extends ViewCommand<StudentListView> {
        public final boolean shouldClearSelection;
        public final List<StudentProfileDTO> selectedStudents;

        public CloseScreenCommand(boolean shouldClearSelection, List<StudentProfileDTO> selectedStudents) {
            // The strategy is given as a class and decides how this command is kept in the queue.
            super("closeScreen", AddToEndSingleStrategy.class);
            this.shouldClearSelection = shouldClearSelection;
            this.selectedStudents = selectedStudents;
        }

        @Override
        public void apply(StudentListView view) {
            view.finishWithResult(shouldClearSelection, selectedStudents);
        }
    }

    public class ShowGroupCommand extends ViewCommand<StudentListView> {
        public final GroupDTO group;

        public ShowGroupCommand(GroupDTO group) {
            super("showGroup", AddToEndSingleStrategy.class);
            this.group = group;
        }

        @Override
        public void apply(StudentListView view) {
            view.showGroupInfo(group);
        }
    }

    public class OnSelectionChangedCommand extends ViewCommand<StudentListView> {
        public final boolean selectionNonEmpty;

        public OnSelectionChangedCommand(boolean selectionNonEmpty) {
            super("onSelectionChanged", AddToEndSingleStrategy.class);
            this.selectionNonEmpty = selectionNonEmpty;
        }

        @Override
        public void apply(StudentListView view) {
            view.setButtonsEnabled(selectionNonEmpty);
        }
    }

    public class ShowStudentListCommand extends ViewCommand<StudentListView> {
        public final List<StudentProfileWrapper> students;

        public ShowStudentListCommand(List<StudentProfileWrapper> students) {
            super("showStudentList", AddToEndSingleStrategy.class);
            this.students = students;
        }

        @Override
        public void apply(StudentListView view) {
            view.showStudentList(students);
        }
    }
}
