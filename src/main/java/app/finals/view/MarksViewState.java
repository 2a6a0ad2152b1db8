/*
 * Records calls on the SetMelbeVoView interface as moxy commands and forwards them to the attached
 * views. Each of the five overrides wraps its call in a command, lets viewCommands.beforeApply
 * queue it according to the command's strategy, and stops if no view is attached. Otherwise it
 * forwards the call to each view and then calls afterApply. Commands kept in the queue are
 * replayed through their apply methods to views that attach later.
 */
package app.finals.view;

import java.util.List;

import app.journal.finalmark.FinalMarkViewModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class MarksViewState extends MvpViewState<SetMelbeVoView>
        implements SetMelbeVoView {

    @Override
    public void showMarkRows(int position, List<FinalMarkViewModel> marks) {
        // Only the latest SetMelbeVoCommand stays in the queue, because AddToEndSingleStrategy
        // removes an earlier one of the same class, so a reattached view sees just the last
        // position and marks list.
        SetMelbeVoCommand command = new SetMelbeVoCommand(position, marks);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SetMelbeVoView view : views) {
            view.showMarkRows(position, marks);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SetMelbeVoView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSaving() {
        // Show and hide saving are separate classes, so each replaces only its own earlier copy
        // and both can sit in the queue; after showSaving, hideSaving, showSaving the queue holds
        // Hide then Show, so replay ends with saving shown.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SetMelbeVoView view : views) {
            view.showSaving();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideSaving() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SetMelbeVoView view : views) {
            view.hideSaving();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSaveSuccess() {
        // Success is one-execution: with no view attached the early return skips afterApply, so
        // the command stays queued until it has been delivered once.
        ShowSuccessCommand command = new ShowSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (SetMelbeVoView view : views) {
            view.showSaveSuccess();
        }

        viewCommands.afterApply(command);
    }

    public class ShowSuccessCommand extends ViewCommand<SetMelbeVoView> {

        public ShowSuccessCommand() {
            super("showSuccess", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SetMelbeVoView view) { view.showSaveSuccess(); }
    }

    public class ShowLoadingCommand extends ViewCommand<SetMelbeVoView> {
        public ShowLoadingCommand() { super("showLoading", AddToEndSingleStrategy.class); }

        @Override
        public void apply(SetMelbeVoView view) { view.showSaving(); }
    }

    public class HideLoadingCommand extends ViewCommand<SetMelbeVoView> {
        public HideLoadingCommand() { super("hideLoading", AddToEndSingleStrategy.class); }

        @Override
        public void apply(SetMelbeVoView view) { view.hideSaving(); }
    }

    public class ShowErrorCommand extends ViewCommand<SetMelbeVoView> {

        public final String message;

        public ShowErrorCommand(String message) {
            // The message is kept only until a view has received it once.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SetMelbeVoView view) {
            view.showError(message);
        }
    }

    public class SetMelbeVoCommand extends ViewCommand<SetMelbeVoView> {
        public final int position;
        public final List<FinalMarkViewModel> marks;

        public SetMelbeVoCommand(int position, List<FinalMarkViewModel> marks) {
            super("setMelbeVo", AddToEndSingleStrategy.class);
            this.position = position;
            this.marks = marks;
        }

        @Override
        public void apply(SetMelbeVoView view) {
            view.showMarkRows(position, marks);
        }
    }
}
