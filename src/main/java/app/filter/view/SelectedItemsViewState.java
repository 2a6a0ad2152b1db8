/*
 * Moxy view state for ListFilterView: every call becomes a command that is queued, sent to each
 * attached view and then marked applied. All three commands use the add-to-end-single strategy, so
 * a view attaching later gets the latest item list and the latest progress calls, replayed in
 * queue order.
 */
package app.filter.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO;

public class SelectedItemsViewState extends MvpViewState<ListFilterView> implements ListFilterView {
    @Override
    public void showControllableItems(final List<ControllableItemDTO> items) {
        SetSelectedItemsCommand command = new SetSelectedItemsCommand(items);
        this.viewCommands.beforeApply(command);
        // With no attached view, the command stays queued and afterApply is skipped, so it is
        // replayed when a view attaches.
        if (hasNotView()) {
            return;
        }
        for (ListFilterView view : views) {
            view.showControllableItems(items);
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void showProgress() {
        // showProgress and hideProgress use different command classes, so neither removes the
        // other, and each call moves only its own class to the queue end. After showProgress then
        // hideProgress the queue replays show then hide, leaving progress hidden; the reverse
        // order leaves it shown.
        ShowAddButtonCommand command = new ShowAddButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListFilterView view : views) {
            view.showProgress();
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void hideProgress() {
        HideAddButtonCommand command = new HideAddButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (ListFilterView view : views) {
            view.hideProgress();
        }
        this.viewCommands.afterApply(command);
    }
    
    public class HideAddButtonCommand extends ViewCommand<ListFilterView> {
        public HideAddButtonCommand() {
            super("hideAddKesesBtn", AddToEndSingleStrategy.class);
        }
        
        @Override
        public void apply(final ListFilterView view) {
            view.hideProgress();
        }
    }
    
    public class SetSelectedItemsCommand extends ViewCommand<ListFilterView> {
        public final List<ControllableItemDTO> items;
        
        /**
         * The list is kept by reference, and replay passes that same object to
         * showControllableItems.
         */
        public SetSelectedItemsCommand(final List<ControllableItemDTO> items) {
            super("setSelectedKeses", AddToEndSingleStrategy.class);
            this.items = items;
        }
        
        @Override
        public void apply(final ListFilterView view) {
            view.showControllableItems(this.items);
        }
    }
    
    public class ShowAddButtonCommand extends ViewCommand<ListFilterView> {
        public ShowAddButtonCommand() {
            super("showAddKesesBtn", AddToEndSingleStrategy.class);
        }
        
        @Override
        public void apply(final ListFilterView view) {
            view.showProgress();
        }
    }
}
