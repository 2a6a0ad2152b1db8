/*
 * Records and forwards commands for a GridMessageView under Moxy's view-state scheme. Each
 * interface method wraps its arguments in a ViewCommand, passes it to the command queue, calls the
 * same method on every attached view, then reports it as applied. With no view attached the call
 * is only queued, and Moxy later replays queued commands through each command's apply method.
 * Error, details and message commands are one-shot, while the two loading commands share the tag
 * "loading".
 */
package app.journal.grid.view;

import android.os.Bundle;

import java.util.Iterator;

import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public
class InnerFragmentViewState extends MvpViewState<GridMessageView> implements GridMessageView {

    @Override
    public void showError(String error) {
        // beforeApply runs before any view is touched so the strategy can queue the command first;
        // a one-shot command sits in the queue from here on.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(error);
        this.viewCommands.beforeApply(showErrorCommand);
        // When no view is attached, afterApply is skipped, so the one-shot command stays queued
        // and reaches the next view that attaches.
        if (!this.hasNotView()) {
            GridMessageView view;
            // The call sits in the for-update clause, which runs after the body has assigned view,
            // so each attached view receives showError exactly once; every method below uses the
            // same loop shape.
            for(Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showError(error)) {
                view = (GridMessageView)iterator.next();
            }

            this.viewCommands.afterApply(showErrorCommand);
        }
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
        this.viewCommands.beforeApply(showLoadingCommand);
        if (!this.hasNotView()) {
            GridMessageView view;
            for(Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showLoading()) {
                view = (GridMessageView)iterator.next();
            }

            this.viewCommands.afterApply(showLoadingCommand);
        }

    }

    @Override
    public void hideLoading() {
        HideLoadingCommand hideLoadingCommand = new HideLoadingCommand();
        this.viewCommands.beforeApply(hideLoadingCommand);
        if (!this.hasNotView()) {
            GridMessageView view;
            for(Iterator iterator = views.iterator(); iterator.hasNext(); view.hideLoading()) {
                view = (GridMessageView)iterator.next();
            }

            this.viewCommands.afterApply(hideLoadingCommand);
        }

    }

    @Override
    public void showDetails(Bundle bundle) {
        // The command is named for a bundle, but its apply calls showDetails, so the command and
        // this method must be renamed together.
        SetBundleCommand setBundleCommand = new SetBundleCommand(bundle);
        this.viewCommands.beforeApply(setBundleCommand);
        if (!this.hasNotView()) {
            GridMessageView view;
            for(Iterator iterator = views.iterator(); iterator.hasNext(); view.showDetails(bundle)) {
                view = (GridMessageView)iterator.next();
            }

            this.viewCommands.afterApply(setBundleCommand);
        }

    }

    @Override
    public void showMessage(String message) {
        // Replaying ShowMessageAndExitCommand also ends in showMessage with the same string passed
        // here.
        ShowMessageAndExitCommand showMessageAndExitCommand = new ShowMessageAndExitCommand(message);
        this.viewCommands.beforeApply(showMessageAndExitCommand);
        if (!this.hasNotView()) {
            GridMessageView view;
            for(Iterator iterator = this.views.iterator(); iterator.hasNext(); view.showMessage(message)) {
                view = (GridMessageView)iterator.next();
            }

            this.viewCommands.afterApply(showMessageAndExitCommand);
        }

    }

    public
    class ShowMessageAndExitCommand extends ViewCommand<GridMessageView> {
        public final String message;

        public ShowMessageAndExitCommand(String message) {
            // OneExecutionStateStrategy removes the command in afterApply, so a view that attaches
            // after the message was delivered does not receive it again.
            super("showMessageAndExit", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(GridMessageView mvpView) {
            mvpView.showMessage(this.message);
        }
    }

    public
    class SetBundleCommand extends ViewCommand<GridMessageView> {
        public final Bundle bundle;

        public SetBundleCommand(Bundle bundle) {
            super("setBundleForInnerFragment", OneExecutionStateStrategy.class);
            this.bundle = bundle;
        }

        @Override
        public void apply(GridMessageView mvpView) {
            mvpView.showDetails(this.bundle);
        }
    }

    public
    class HideLoadingCommand extends ViewCommand<GridMessageView> {
        public HideLoadingCommand() {
            // Passes the same tag, "loading", and the same strategy as ShowLoadingCommand.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(GridMessageView mvpView) {
            mvpView.hideLoading();
        }
    }

    public
    class ShowLoadingCommand extends ViewCommand<GridMessageView> {
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(GridMessageView mvpView) {
            mvpView.showLoading();
        }
    }

    public
    class ShowErrorCommand extends ViewCommand<GridMessageView> {
        public final String error;

        public ShowErrorCommand(String error) {
            // An error raised while no view is attached waits in the queue and is shown once, when
            // a view attaches.
            super("showError", OneExecutionStateStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(GridMessageView mvpView) {
            mvpView.showError(this.error);
        }
    }
}
