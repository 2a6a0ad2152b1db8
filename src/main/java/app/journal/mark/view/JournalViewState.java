/*
 * Stands in for JournalMarkView in Moxy. Each interface method wraps its arguments in a
 * ViewCommand and hands it to viewCommands.beforeApply so its strategy can queue it. It returns
 * early when no view is attached; otherwise it calls the same method on every attached view and
 * then calls afterApply. Most commands use OneExecutionStateStrategy: a call made while views are
 * detached is kept and replayed once on the next attached view, and a delivered call is dropped.
 * The two loading commands share the tag "loading" and use the app's ReplaceSameTagStrategy
 * instead.
 */
package app.journal.mark.view;

import android.view.View;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.journal.grid.cell.model.Cell;
import mark.type.EditMarkMode;
import app.journal.model.MobileJournalPair;
import app.ui.strategy.ReplaceSameTagStrategy;

import ru.talrilix.school.library.journal.core.model.AttendanceDTO;
import ru.talrilix.school.library.journal.core.model.ControlFormDTO;
import ru.talrilix.school.library.journal.core.model.MarkDTO;

public class JournalViewState extends MvpViewState<JournalMarkView> implements JournalMarkView {

    /**
     * Carries the control form so a view attached later still gets showControlForm with it.
     */
    public class OpenControlFormSelectionCommand extends ViewCommand<JournalMarkView> {

        public final ControlFormDTO controlForm;

        public OpenControlFormSelectionCommand(ControlFormDTO controlForm) {
            super("openControlFormSelection", OneExecutionStateStrategy.class);
            this.controlForm = controlForm;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showControlForm(controlForm);
        }
    }

    /**
     * Replays showSpecialMarks with the stored edit mode.
     */
    public class OpenModeSelectionCommand extends ViewCommand<JournalMarkView> {

        public final EditMarkMode mode;

        public OpenModeSelectionCommand(EditMarkMode mode) {
            super("openModeSelection", OneExecutionStateStrategy.class);
            this.mode = mode;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showSpecialMarks(mode);
        }
    }

    /**
     * Keeps both the control form and the Android View the menu belongs to, so a replay passes the
     * same View; both are stored by reference.
     */
    public class OpenFastMarkEditorCommand extends ViewCommand<JournalMarkView> {

        public final View view;
        public final ControlFormDTO controlForm;

        public OpenFastMarkEditorCommand(ControlFormDTO controlForm, View view) {
            super("openFastMarkEditor", OneExecutionStateStrategy.class);
            this.view = view;
            this.controlForm = controlForm;
        }

        @Override
        public void apply(JournalMarkView view) {
            // this.view is the stored Android View; the bare view here is the JournalMarkView
            // parameter, which shadows the field.
            view.showControlFormMenu(controlForm, this.view);
        }
    }

    /**
     * Replays showCellEditor with the journal pair and the cell given as editor parameters.
     */
    public class OpenRegularModeEditorCommand extends ViewCommand<JournalMarkView> {

        public final MobileJournalPair regularData;
        public final Cell editorParams;

        public OpenRegularModeEditorCommand(MobileJournalPair regularData, Cell editorParams) {
            super("openRegularModeEditor", OneExecutionStateStrategy.class);
            this.regularData = regularData;
            this.editorParams = editorParams;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showCellEditor(regularData, editorParams);
        }
    }

    /**
     * Replays showAttendanceItem for a single attendance.
     */
    public class OnAttendanceSentCommand extends ViewCommand<JournalMarkView> {

        public final AttendanceDTO attendance;

        public OnAttendanceSentCommand(AttendanceDTO attendance) {
            super("onAttendanceSent", OneExecutionStateStrategy.class);
            this.attendance = attendance;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showAttendanceItem(attendance);
        }
    }

    /**
     * Replays showMark with the stored mark.
     */
    public class OnFastMarkAddedCommand extends ViewCommand<JournalMarkView> {

        public final MarkDTO markDto;

        public OnFastMarkAddedCommand(MarkDTO markDto) {
            super("onFastMarkAdded", OneExecutionStateStrategy.class);
            this.markDto = markDto;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showMark(markDto);
        }
    }

    /**
     * Replays showAttendance with the whole attendance list, held by reference.
     */
    public class OnAttendanceRemovedCommand extends ViewCommand<JournalMarkView> {

        public final List<AttendanceDTO> attendances;

        public OnAttendanceRemovedCommand(List<AttendanceDTO> attendances) {
            super("onAttendanceRemoved", OneExecutionStateStrategy.class);
            this.attendances = attendances;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showAttendance(attendances);
        }
    }

    /**
     * Has the same tag, "loading", and the same strategy class as HideLoadingCommand, so a
     * tag-based strategy compares the two as one kind of command.
     */
    public class ShowLoadingCommand extends ViewCommand<JournalMarkView> {

        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showLoading();
        }
    }

    /**
     * Counterpart of ShowLoadingCommand under the shared tag "loading"; apply calls hideLoading.
     */
    public class HideLoadingCommand extends ViewCommand<JournalMarkView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(JournalMarkView view) {
            view.hideLoading();
        }
    }

    /**
     * Stores the message text so an error raised while no view is attached still reaches the next
     * one.
     */
    public class ShowErrorCommand extends ViewCommand<JournalMarkView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showError(message);
        }
    }

    /**
     * apply calls showEmptyState, and showEmptyState below is the method that queues this command.
     */
    public class ShowFixedCellCommand extends ViewCommand<JournalMarkView> {

        public ShowFixedCellCommand() {
            super("showMessageFixedCell", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showEmptyState();
        }
    }

    /**
     * apply calls hideLoading2, and hideLoading2 below is the method that queues this command.
     */
    public class ShowScheduleDateAfterCurrentCommand extends ViewCommand<JournalMarkView> {

        public ShowScheduleDateAfterCurrentCommand() {
            super("showMessageScheduleDateAfterCurrent", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalMarkView view) {
            view.hideLoading2();
        }
    }

    /**
     * apply calls hideMenu, and hideMenu below is the method that queues this command.
     */
    public class ShowSetMarkNotCurrentCommand extends ViewCommand<JournalMarkView> {

        public ShowSetMarkNotCurrentCommand() {
            super("showMessageSetMarkNotCurrent", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalMarkView view) {
            view.hideMenu();
        }
    }

    /**
     * apply calls showLoading2, and showLoading2 below is the method that queues this command.
     */
    public class ShowInvalidControlFormCommand extends ViewCommand<JournalMarkView> {

        public ShowInvalidControlFormCommand() {
            super("showMessageInvalidControlForm", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(JournalMarkView view) {
            view.showLoading2();
        }
    }

    @Override
    public void showControlForm(ControlFormDTO controlForm) {
        // The command is handed over before the view check, so the strategy records the call even
        // when the early return skips afterApply.
        OpenControlFormSelectionCommand command = new OpenControlFormSelectionCommand(controlForm);
        viewCommands.beforeApply(command);
        // With no views attached, the command stays in the queue and reaches the next view that
        // attaches.
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showControlForm(controlForm);
        }
        // afterApply runs only after every view got the call; with OneExecutionStateStrategy it
        // removes the command, so a reattached view does not see it again.
        viewCommands.afterApply(command);
    }

    @Override
    public void showControlFormMenu(ControlFormDTO controlForm, View view) {
        // The Android View goes into the command as well, so a view attached later gets the menu
        // for the same View.
        OpenFastMarkEditorCommand command = new OpenFastMarkEditorCommand(controlForm, view);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        // The loop variable is view2 because view already names the Android View parameter, which
        // is passed through unchanged.
        for (JournalMarkView view2 : views) {
            view2.showControlFormMenu(controlForm, view);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading2() {
        // showLoading2 is queued as ShowInvalidControlFormCommand, under the tag
        // "showMessageInvalidControlForm".
        ShowInvalidControlFormCommand command = new ShowInvalidControlFormCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showLoading2();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading2() {
        // hideLoading2 is queued as ShowScheduleDateAfterCurrentCommand, under the tag
        // "showMessageScheduleDateAfterCurrent".
        ShowScheduleDateAfterCurrentCommand command = new ShowScheduleDateAfterCurrentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.hideLoading2();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState() {
        // showEmptyState is queued as ShowFixedCellCommand, under the tag "showMessageFixedCell".
        ShowFixedCellCommand command = new ShowFixedCellCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showEmptyState();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showCellEditor(MobileJournalPair regularData, Cell editorParams) {
        // Both the journal pair and the cell are stored in the command by reference, so a replay
        // shows them as they are at that time.
        OpenRegularModeEditorCommand command = new OpenRegularModeEditorCommand(regularData, editorParams);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showCellEditor(regularData, editorParams);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMark(MarkDTO newMark) {
        // The new mark is queued as OnFastMarkAddedCommand, so a mark added while the screen is
        // detached is shown once it reattaches.
        OnFastMarkAddedCommand command = new OnFastMarkAddedCommand(newMark);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showMark(newMark);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String textMessage) {
        // The message is stored and forwarded as given, including null.
        ShowErrorCommand command = new ShowErrorCommand(textMessage);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showError(textMessage);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showSpecialMarks(EditMarkMode markMode) {
        // The edit mode is queued as OpenModeSelectionCommand, under the tag "openModeSelection".
        OpenModeSelectionCommand command = new OpenModeSelectionCommand(markMode);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showSpecialMarks(markMode);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // Uses the shared "loading" tag under ReplaceSameTagStrategy rather than the one-shot
        // strategy the other methods use.
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showAttendance(List<AttendanceDTO> attendances) {
        // showAttendance is queued as OnAttendanceRemovedCommand, under the tag
        // "onAttendanceRemoved"; the list is stored by reference, so changes to it before a replay
        // are what the view receives.
        OnAttendanceRemovedCommand command = new OnAttendanceRemovedCommand(attendances);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showAttendance(attendances);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideMenu() {
        // hideMenu is queued as ShowSetMarkNotCurrentCommand, under the tag
        // "showMessageSetMarkNotCurrent".
        ShowSetMarkNotCurrentCommand command = new ShowSetMarkNotCurrentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.hideMenu();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showAttendanceItem(AttendanceDTO newAttendance) {
        // The single attendance is queued as OnAttendanceSentCommand, under the tag
        // "onAttendanceSent".
        OnAttendanceSentCommand command = new OnAttendanceSentCommand(newAttendance);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showAttendanceItem(newAttendance);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // Like hideLoading, this queues a command under the shared tag "loading" with
        // ReplaceSameTagStrategy.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (JournalMarkView view : views) {
            view.showLoading();
        }
        viewCommands.afterApply(command);
    }


}
