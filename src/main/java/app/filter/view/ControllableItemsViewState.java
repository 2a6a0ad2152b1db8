/*
 * Moxy view state for FilterView that queues each call as a command, forwards it to every attached
 * view and marks it applied, so views attaching later are replayed the queued state. Filter lists,
 * the setLoading flag and the no-results call keep their latest value, errors are delivered once,
 * and the loading show and hide commands share one tag under ReplaceSameTagStrategy.
 */
package app.filter.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO;

public class ControllableItemsViewState extends MvpViewState<FilterView> implements FilterView {
    @Override
    public void showFilters(final List<ControllableItemDTO> items, final List<ControllableItemDTO> selectedItems) {
        SetControllableItemsCommand command = new SetControllableItemsCommand(items, selectedItems);
        this.viewCommands.beforeApply(command);
        // Returning here skips afterApply, so the command stays queued for the next view that
        // attaches instead of being lost.
        if (hasNotView()) {
            return;
        }
        for (FilterView view : views) {
            view.showFilters(items, selectedItems);
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void showError(final String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FilterView view : views) {
            view.showError(message);
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FilterView view : views) {
            view.showLoading();
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FilterView view : views) {
            view.hideLoading();
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void setLoading(final boolean needShow) {
        // setLoading is recorded as ShowApplyChangesButtonCommand carrying needShow; replay passes
        // the stored flag back to setLoading, so after setLoading(true) then setLoading(false) a
        // new view receives only false.
        ShowApplyChangesButtonCommand command = new ShowApplyChangesButtonCommand(needShow);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FilterView view : views) {
            view.setLoading(needShow);
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void showNoResults() {
        // showNoResults is recorded as HideApplyChangesButtonCommand, a different class from the
        // setLoading command, so queuing one does not remove the other.
        HideApplyChangesButtonCommand command = new HideApplyChangesButtonCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (FilterView view : views) {
            view.showNoResults();
        }
        this.viewCommands.afterApply(command);
    }
    
    /**
     * Both lists are held by reference as passed, so replay hands the view the same list objects,
     * including any changes the caller made to them afterwards.
     */
    public class SetControllableItemsCommand extends ViewCommand<FilterView> {
        public final List<ControllableItemDTO> items;
        public final List<ControllableItemDTO> selectedItems;
        
        public SetControllableItemsCommand(final List<ControllableItemDTO> items, final List<ControllableItemDTO> selectedItems) {
            // The tag differs from the method name showFilters; add-to-end-single compares command
            // classes, so the tag string does not change which command replaces which.
            super("setControllableItems", AddToEndSingleStrategy.class);
            this.items = items;
            this.selectedItems = selectedItems;
        }
        
        @Override
        public void apply(final FilterView view) {
            view.showFilters(this.items, this.selectedItems);
        }
    }
    
    public class ShowApplyChangesButtonCommand extends ViewCommand<FilterView> {
        public final boolean visible;
        
        public ShowApplyChangesButtonCommand(final boolean visible) {
            super("showApplyChangesBtn", AddToEndSingleStrategy.class);
            this.visible = visible;
        }
        
        @Override
        public void apply(final FilterView view) {
            view.setLoading(this.visible);
        }
    }
    
    public class HideApplyChangesButtonCommand extends ViewCommand<FilterView> {
        public HideApplyChangesButtonCommand() {
            super("hideApplyChangesBtn", AddToEndSingleStrategy.class);
        }
        
        @Override
        public void apply(final FilterView view) {
            // Replay calls showNoResults, the same call the live path sends, whatever the class
            // name suggests.
            view.showNoResults();
        }
    }
    
    public class HideLoadingCommand extends ViewCommand<FilterView> {
        public HideLoadingCommand() {
            // Uses the tag loading, the same as ShowLoadingCommand; ReplaceSameTagStrategy, from
            // this app, decides which queued commands with that tag stay for replay.
            super("loading", ReplaceSameTagStrategy.class);
        }
        
        @Override
        public void apply(final FilterView view) {
            view.hideLoading();
        }
    }
    
    public class ShowLoadingCommand extends ViewCommand<FilterView> {
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }
        
        @Override
        public void apply(final FilterView view) {
            view.showLoading();
        }
    }
    
    public class ShowErrorCommand extends ViewCommand<FilterView> {
        public final String message;
        
        public ShowErrorCommand(final String message) {
            // One-execution: afterApply removes it once a view has shown the message, so a later
            // re-attach does not show the same error again.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }
        
        @Override
        public void apply(final FilterView view) {
            view.showError(this.message);
        }
    }
}
