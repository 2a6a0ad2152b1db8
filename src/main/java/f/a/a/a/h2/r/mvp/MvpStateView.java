/*
 * Moxy view state for a LoadingView. Each call becomes a command, is recorded in the view command
 * queue, and is applied to every attached view. Views that attach later receive what the
 * strategies kept. Errors use a one-execution strategy, and showLoading and hideLoading use
 * ReplaceSameTagStrategy.
 */
package f.a.a.a.h2.r.mvp;

import app.homework.view2.LoadingView;
import app.ui.strategy.ReplaceSameTagStrategy;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class MvpStateView extends MvpViewState<LoadingView> implements MvpView, LoadingView {

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);
        // With no view attached, the command stays where beforeApply queued it and afterApply is
        // skipped, so it is delivered when a view attaches.
        if (hasNotView()) return;
        for (LoadingView view : views) {
            view.showError(message);
        }
        // afterApply lets the strategy decide, once views have the command, whether it stays
        // queued. A one-execution command is removed here.
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (LoadingView view : views) {
            view.showLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (LoadingView view : views) {
            view.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<LoadingView> {

        /**
         * Kept so the error can be applied to a view that attaches later.
         */
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(LoadingView view) {
            view.showError(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<LoadingView> {

        public ShowLoadingCommand() {
            // Shares the tag "loading" with HideLoadingCommand; only the latest of the two is kept.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(LoadingView view) {
            view.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<LoadingView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(LoadingView view) {
            view.hideLoading();
        }
    }
}
