/*
 * Moxy view state standing in for MarkListView. Each method wraps its arguments in a command and
 * lets viewCommands queue it. If any view is attached, it forwards the call to every one and then
 * calls afterApply; if none is, it returns early and leaves the command queued. Attendance
 * results, sent marks, deleted marks and errors use OneExecutionStateStrategy and are delivered
 * once. showLoading and hideLoading share the tag "loading" under ReplaceSameTagStrategy.
 */
package app.journal.mark.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;

import ru.talrilix.school.library.journal.core.model.AttendanceDTO;
import ru.talrilix.school.library.journal.core.model.MarkDTO;

public class MarkListViewState extends MvpViewState<MarkListView> implements MarkListView {

    /**
     * Keeps the attendance and the marks sent with it, both by reference, for replay through
     * onAttendanceSent.
     */
    public class OnAttendanceSentWithMarksCommand extends ViewCommand<MarkListView> {

        public final AttendanceDTO attendance;
        public final List<MarkDTO> marks;

        public OnAttendanceSentWithMarksCommand(AttendanceDTO attendance, List<MarkDTO> marks) {
            super("onAttendanceSent", OneExecutionStateStrategy.class);
            this.attendance = attendance;
            this.marks = marks;
        }

        @Override
        public void apply(MarkListView view) {
            view.onAttendanceSent(attendance, marks);
        }
    }

    /**
     * Replays onAttendanceRemoved with the attendance and the marks that went with it.
     */
    public class OnAttendanceRemovedWithMarksCommand extends ViewCommand<MarkListView> {

        public final AttendanceDTO attendance;
        public final List<MarkDTO> marks;

        public OnAttendanceRemovedWithMarksCommand(AttendanceDTO attendance, List<MarkDTO> marks) {
            super("onAttendanceRemoved", OneExecutionStateStrategy.class);
            this.attendance = attendance;
            this.marks = marks;
        }

        @Override
        public void apply(MarkListView view) {
            view.onAttendanceRemoved(attendance, marks);
        }
    }

    /**
     * Replays onMarksSent with the whole list of sent marks.
     */
    public class OnMarksSentCommand extends ViewCommand<MarkListView> {

        public final List<MarkDTO> marks;

        public OnMarksSentCommand(List<MarkDTO> marks) {
            super("onMarksSent", OneExecutionStateStrategy.class);
            this.marks = marks;
        }

        @Override
        public void apply(MarkListView view) {
            view.onMarksSent(marks);
        }
    }

    /**
     * Replays onMarkDeleted for one mark.
     */
    public class OnMarkDeletedCommand extends ViewCommand<MarkListView> {

        public final MarkDTO mark;

        public OnMarkDeletedCommand(MarkDTO mark) {
            super("onMarkDeleted", OneExecutionStateStrategy.class);
            this.mark = mark;
        }

        @Override
        public void apply(MarkListView view) {
            view.onMarkDeleted(mark);
        }
    }

    /**
     * Has the same tag, "loading", and the same strategy class as HideLoadingCommand, so a
     * tag-based strategy compares the two as one kind of command.
     */
    public class ShowLoadingCommand extends ViewCommand<MarkListView> {

        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MarkListView view) {
            view.showLoading();
        }
    }

    /**
     * Counterpart of ShowLoadingCommand; apply calls hideLoading.
     */
    public class HideLoadingCommand extends ViewCommand<MarkListView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MarkListView view) {
            view.hideLoading();
        }
    }

    /**
     * Stores the message so an error raised with no view attached still reaches the next view.
     */
    public class ShowErrorCommand extends ViewCommand<MarkListView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MarkListView view) {
            view.showError(message);
        }
    }

    @Override
    public void onAttendanceSent(AttendanceDTO attendance, List<MarkDTO> marks) {
        // The command goes to viewCommands before the view check, so a detached screen still gets
        // the result once it attaches.
        OnAttendanceSentWithMarksCommand command = new OnAttendanceSentWithMarksCommand(attendance, marks);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, and that is what keeps the command queued.
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.onAttendanceSent(attendance, marks);
        }
        // With OneExecutionStateStrategy, afterApply drops the delivered command, so it is not
        // replayed on the next attach.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // Queued under the shared tag "loading", the same as showLoading below.
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onMarkDeleted(MarkDTO mark) {
        // The deleted mark is held by the command until a view receives it.
        OnMarkDeletedCommand command = new OnMarkDeletedCommand(mark);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.onMarkDeleted(mark);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onMarksSent(List<MarkDTO> markDtos) {
        // The list is stored by reference, so later changes to it are what a replay delivers.
        OnMarksSentCommand command = new OnMarksSentCommand(markDtos);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.onMarksSent(markDtos);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // Uses ReplaceSameTagStrategy rather than the one-shot strategy the result callbacks use.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.showLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String textMessage) {
        // The message is stored and forwarded as given, including null.
        ShowErrorCommand command = new ShowErrorCommand(textMessage);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.showError(textMessage);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void onAttendanceRemoved(AttendanceDTO attendance, List<MarkDTO> marks) {
        // Same order as onAttendanceSent: record the command, stop if no view is attached, deliver
        // to all views, then afterApply.
        OnAttendanceRemovedWithMarksCommand command = new OnAttendanceRemovedWithMarksCommand(attendance, marks);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkListView view : views) {
            view.onAttendanceRemoved(attendance, marks);
        }
        viewCommands.afterApply(command);
    }
}
