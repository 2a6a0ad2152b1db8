/*
 * Records every ReportView call as a Moxy command before delivering it, so a view that attaches
 * later, or again after being recreated, receives the calls it missed. Each interface method
 * builds a command and lets the command queue store it according to that command's strategy. It
 * then forwards the call to every attached view and finally lets the strategy keep or drop the
 * command. Commands using OneExecutionStateStrategy are held only until they are delivered once.
 * Commands using AddToEndSingleStrategy stay in the queue and replace any earlier command of the
 * same type.
 */
package app.report.view2;

import app.school.report.model.ReportViewModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ReportViewState extends MvpViewState<ReportView> implements ReportView {

    @Override
    public void showError(String message, boolean isCancelable) {
        ShowErrorCommand command = new ShowErrorCommand(message, isCancelable);
        // beforeApply must run before the early return: when no view is attached, the stored
        // command is the only record of this call and is replayed once a view attaches.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showError(message, isCancelable);
        }
        // afterApply lets a one-shot strategy remove the command now that every attached view has
        // seen it; leaving it out would replay the call on the next attach.
        viewCommands.afterApply(command);
    }

    @Override
    public void showSubmitProgress() {
        ShowAttachDialogCommand command = new ShowAttachDialogCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showSubmitProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showReport(ReportViewModel model) {
        RenderCommand command = new RenderCommand(model);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showReport(model);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void clearForm() {
        // clearForm is stored as a ShowSuccessCommand with AddToEndSingleStrategy, so the latest
        // clear stays queued and a view that attaches later still has its form cleared.
        ShowSuccessCommand command = new ShowSuccessCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.clearForm();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        BackCommand command = new BackCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.hideProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void setSubmitEnabled(boolean isLoading) {
        // Only the newest ShowLoadingCommand survives in the queue. For example, true followed by
        // false replays just false to a view that reattaches.
        ShowLoadingCommand command = new ShowLoadingCommand(isLoading);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.setSubmitEnabled(isLoading);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showErrorCode(int errorCode) {
        ShowValidateErrorCommand command = new ShowValidateErrorCommand(errorCode);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ReportView view : views) {
            view.showErrorCode(errorCode);
        }
        viewCommands.afterApply(command);
    }

    /**
     * Show Error
     */
    public class ShowErrorCommand extends ViewCommand<ReportView> {

        public final String message;
        public final boolean isCancelable;

        public ShowErrorCommand(String message, boolean isCancelable) {
            // OneExecutionStateStrategy makes the error one-shot: once delivered, it is not shown
            // again to a recreated view.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
            this.isCancelable = isCancelable;
        }

        @Override
        public void apply(ReportView view) {
            view.showError(message, isCancelable);
        }
    }

    /**
     * Show Success
     */
    public class ShowSuccessCommand extends ViewCommand<ReportView> {

        public ShowSuccessCommand() {
            super("showSuccessView", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ReportView view) {
            view.clearForm();
        }
    }

    /**
     * Back
     */
    public class BackCommand extends ViewCommand<ReportView> {

        public BackCommand() {
            // hideProgress is one-shot as well, so a view attached after delivery does not receive
            // it.
            super("back", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView view) {
            view.hideProgress();
        }
    }

    /**
     * Render
     */
    public class RenderCommand extends ViewCommand<ReportView> {

        public final ReportViewModel model;

        public RenderCommand(ReportViewModel model) {
            // The model is kept with the command, and only the newest render stays queued, so a
            // recreated view is redrawn with the last report it was given.
            super("render", AddToEndSingleStrategy.class);
            this.model = model;
        }

        @Override
        public void apply(ReportView view) {
            view.showReport(model);
        }
    }

    /**
     * Show Validate Error
     */
    public class ShowValidateErrorCommand extends ViewCommand<ReportView> {

        public final int errorCode;

        public ShowValidateErrorCommand(int errorCode) {
            // The error code is delivered once and then dropped, so a reattached view does not
            // show the validation error again.
            super("showValidateError", OneExecutionStateStrategy.class);
            this.errorCode = errorCode;
        }

        @Override
        public void apply(ReportView view) {
            view.showErrorCode(errorCode);
        }
    }

    /**
     * Show Attach Dialog
     */
    public class ShowAttachDialogCommand extends ViewCommand<ReportView> {

        public ShowAttachDialogCommand() {
            // showSubmitProgress is one-shot, so progress shown before a view reattaches is not
            // replayed to it.
            super("showAttachDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ReportView view) {
            view.showSubmitProgress();
        }
    }

    /**
     * Show Loading
     */
    public class ShowLoadingCommand extends ViewCommand<ReportView> {

        public final boolean isLoading;

        public ShowLoadingCommand(boolean isLoading) {
            super("showLoading", AddToEndSingleStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(ReportView view) {
            view.setSubmitEnabled(isLoading);
        }
    }
}
