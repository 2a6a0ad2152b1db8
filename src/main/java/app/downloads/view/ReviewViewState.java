/*
 * Moxy view state for DownloadsView: each view method records a command in the view-command queue,
 * forwards the call to every attached view, then tells the queue the command was applied. Queued
 * commands are replayed when a view attaches, so an error is shown once and only the latest
 * materials state is restored.
 */
package app.downloads.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.downloads.view.model.MaterialsState;

public class ReviewViewState extends MvpViewState<DownloadsView> implements DownloadsView {
    @Override
    public void showError(final String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        this.viewCommands.beforeApply(command);
        // With no view attached the method stops after queuing, so afterApply never runs and the
        // command waits to be replayed on the next attach.
        if (hasNotView()) {
            return;
        }
        for (DownloadsView view : views) {
            view.showError(message);
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void hideLoading() {
        // hideLoading is recorded as a ShowConfirmationDialogCommand whose apply calls
        // hideLoading; under the one-execution strategy a later attach replays it only if no view
        // has received it yet.
        ShowConfirmationDialogCommand command = new ShowConfirmationDialogCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DownloadsView view : views) {
            view.hideLoading();
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void showMaterials(final MaterialsState state) {
        RenderCommand command = new RenderCommand(state);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DownloadsView view : views) {
            view.showMaterials(state);
        }
        this.viewCommands.afterApply(command);
    }
    
    public class ShowConfirmationDialogCommand extends ViewCommand<DownloadsView> {
        public ShowConfirmationDialogCommand() {
            super("showConfirmationDialog", OneExecutionStateStrategy.class);
        }
        
        @Override
        public void apply(final DownloadsView view) {
            view.hideLoading();
        }
    }
    
    public class ShowErrorCommand extends ViewCommand<DownloadsView> {
        public final String message;
        
        public ShowErrorCommand(final String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }
        
        @Override
        public void apply(final DownloadsView view) {
            view.showError(this.message);
        }
    }
    
    public class RenderCommand extends ViewCommand<DownloadsView> {
        public final MaterialsState state;
        
        public RenderCommand(final MaterialsState state) {
            // The add-to-end-single strategy drops any earlier RenderCommand, so a re-attached
            // view gets only the newest MaterialsState.
            super("render", AddToEndSingleStrategy.class);
            this.state = state;
        }
        
        @Override
        public void apply(final DownloadsView view) {
            view.showMaterials(this.state);
        }
    }
}
