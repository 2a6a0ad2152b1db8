/*
 * Moxy view state for MarkRefreshView. showRefreshed queues a one-shot command, forwards the call
 * to every attached view, then lets the strategy drop it. With no view attached, the command stays
 * queued for the next view.
 */
package app.journal.mark.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ClosableViewState extends MvpViewState<MarkRefreshView> implements MarkRefreshView {

    public class HideCommand extends ViewCommand<MarkRefreshView> {

        public HideCommand() {
            super("hide", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MarkRefreshView view) {
            view.showRefreshed();
        }
    }


    @Override
    public void showRefreshed() {
        HideCommand command = new HideCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (MarkRefreshView view : views) {
            view.showRefreshed();
        }
        viewCommands.afterApply(command);
    }


}
