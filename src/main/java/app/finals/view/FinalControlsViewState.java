/*
 * Records each call on the MelbeVoView interface as a moxy command and forwards it to every
 * attached view, so the screen state outlives a detached view. Each override builds its command,
 * passes it to viewCommands.beforeApply so the command's strategy can queue it, and returns if no
 * view is attached. Otherwise it calls the same method on each view and then calls afterApply. The
 * nested command classes hold the call's arguments and replay that method in apply when a view
 * attaches later.
 */
package app.finals.view;

import java.util.List;

import app.attestation.model.AttestationCell;
import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.mvp.models.StudentProfileDTO;

public class FinalControlsViewState extends MvpViewState<MelbeVoView>
        implements MelbeVoView {
    @Override
    public void showLoading3() {
        // HideSetFinalControlsCommand's apply calls showLoading3, so a replay repeats the same
        // call that is forwarded live below.
        HideSetFinalControlsCommand command = new HideSetFinalControlsCommand();
        // beforeApply must run first so the strategy stores the command even with no view
        // attached; the early return then skips afterApply, so a one-execution command stays
        // queued and runs once on the next attach.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.showLoading3();
        }

        viewCommands.afterApply(command);

    }

    @Override
    public void showStudentMarks(List<StudentProfileDTO> students, List<? extends List<AttestationCell>> rows) {
        // The lists are kept by reference, and AddToEndSingleStrategy removes any earlier
        // SetDataCommand from the queue, so a reattached view receives only the latest students
        // and rows.
        SetDataCommand command = new SetDataCommand(students, rows);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.showStudentMarks(students, rows);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading3() {
        // ShowPeriodClosedErrorCommand's apply calls hideLoading3, so a replay after reattaching
        // repeats this same call.
        ShowPeriodClosedErrorCommand command = new ShowPeriodClosedErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.hideLoading3();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMarkDetails(AttestationCell control) {
        // The cell is queued as one-execution, so a detail request made while detached is shown
        // once on reattach and not again.
        ShowSetFinalControlsCommand command = new ShowSetFinalControlsCommand(control);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (MelbeVoView it : views) {
            it.showMarkDetails(control);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The tag given to super is only a label for the strategy, and here it differs from the view
     * method that apply calls.
     */
    public class ShowSetFinalControlsCommand extends ViewCommand<MelbeVoView> {

        public final AttestationCell control;

        public ShowSetFinalControlsCommand(final AttestationCell control) {
            super("showSetFinalControls", OneExecutionStateStrategy.class);
            this.control = control;
        }

        @Override
        public void apply(MelbeVoView view) {
            view.showMarkDetails(control);
        }
    }

    public class ShowPeriodClosedErrorCommand extends ViewCommand<MelbeVoView> {

        public ShowPeriodClosedErrorCommand() {
            super("showPeriodClosedError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MelbeVoView view) {
            view.hideLoading3();
        }
    }

    public class HideSetFinalControlsCommand extends ViewCommand<MelbeVoView> {

        public HideSetFinalControlsCommand() {
            super("hideSetFinalControls", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MelbeVoView view) {
            view.showLoading3();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<MelbeVoView> {
        /**
         * Show and hide loading both use the tag loading with ReplaceSameTagStrategy, so the
         * strategy sees them under one shared tag rather than two.
         */
        public ShowLoadingCommand() { super("loading", ReplaceSameTagStrategy.class); }

        @Override
        public void apply(MelbeVoView view) { view.showLoading(); }
    }

    public class HideLoadingCommand extends ViewCommand<MelbeVoView> {
        public HideLoadingCommand() { super("loading", ReplaceSameTagStrategy.class); }

        @Override
        public void apply(MelbeVoView view) { view.hideLoading(); }
    }

    public class ShowErrorCommand extends ViewCommand<MelbeVoView> {

        public final String message;

        public ShowErrorCommand(final String message) {
            // One-execution: a message queued while detached is delivered once and then dropped
            // from the stored state.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MelbeVoView view) {
            view.showError(message);
        }
    }

    public class SetDataCommand extends ViewCommand<MelbeVoView> {

        public final List<StudentProfileDTO> students;
        public final List<? extends List<AttestationCell>> rows;

        public SetDataCommand(final List<StudentProfileDTO> students, final List<? extends List<AttestationCell>> rows) {
            super("setData", AddToEndSingleStrategy.class);
            this.students = students;
            this.rows = rows;
        }

        @Override
        public void apply(MelbeVoView view) {
            view.showStudentMarks(students, rows);
        }
    }
}
