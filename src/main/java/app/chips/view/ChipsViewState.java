/*
 * Moxy view state for ChipsView. showTabs queues a DisplayChipsCommand and sends the chip list to
 * every attached view. The command stays in the queue, so views attaching later get the list too.
 */
package app.chips.view;

import java.util.List;

import f.a.a.a.m2.a.b.c.a.tabs.ChipItem;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class ChipsViewState extends MvpViewState<ChipsView> implements ChipsView {
    @Override
    public void showTabs(final List<? extends ChipItem> chips) {
        ViewCommand<ChipsView> command = new DisplayChipsCommand(chips);
        // Queueing precedes the hasNotView check, so a list set while no view is attached is still
        // shown once one attaches.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ChipsView view : views) {
            view.showTabs(chips);
        }

        viewCommands.afterApply(command);
    }

    public class DisplayChipsCommand extends ViewCommand<ChipsView> {
        public final List<? extends ChipItem> chips;

        public DisplayChipsCommand(List<? extends ChipItem> chips) {
            // AddToEndSingleStrategy keeps only the latest showTabs command, so a reattaching
            // view sees just the last list.
            super("showTabs", AddToEndSingleStrategy.class);
            this.chips = chips;
        }

        @Override
        public void apply(ChipsView mvpView) {
            mvpView.showTabs(chips);
        }
    }
}
