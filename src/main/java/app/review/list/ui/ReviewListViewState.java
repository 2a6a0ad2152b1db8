/*
 * Moxy view state for MaterialsListView that turns each call into a queued command, forwards it to
 * every attached view and marks it applied, so a view that attaches later is replayed what it
 * missed. The materials list and toolbar flag keep only their latest value, errors are delivered
 * once, and the four loading and refreshing commands share the tag loading under
 * ReplaceSameTagStrategy, which governs which of them stay queued.
 */
package app.review.list.ui;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.library.model.LibraryCardViewModel;
import app.ui.strategy.ReplaceSameTagStrategy;

public class ReviewListViewState extends MvpViewState<MaterialsListView> implements MaterialsListView {
    @Override
    public void showRefreshing() {
        ShowRefreshingCommand command = new ShowRefreshingCommand();
        this.viewCommands.beforeApply(command);
        // Leaving before afterApply keeps the command queued for replay; the live call is sent
        // only when at least one view is attached.
        if (hasNotView()) {
            return;
        }
        for (MaterialsListView view : views) {
            view.showRefreshing();
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void showToolbar(final boolean visible) {
        ShowToolbarCommand command = new ShowToolbarCommand(visible);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MaterialsListView view : views) {
            view.showToolbar(visible);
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
        for (MaterialsListView view : views) {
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
        for (MaterialsListView view : views) {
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
        for (MaterialsListView view : views) {
            view.hideLoading();
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void updateMaterials(final List<LibraryCardViewModel> materials, final boolean keepScroll) {
        // materials and keepScroll travel together in one command, so a replay restores the pair
        // from the same call, and a second updateMaterials replaces the first in the queue.
        UpdateMaterialsCommand command = new UpdateMaterialsCommand(materials, keepScroll);
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MaterialsListView view : views) {
            view.updateMaterials(materials, keepScroll);
        }
        this.viewCommands.afterApply(command);
    }
    
    @Override
    public void hideRefreshing() {
        HideRefreshingCommand command = new HideRefreshingCommand();
        this.viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MaterialsListView view : views) {
            view.hideRefreshing();
        }
        this.viewCommands.afterApply(command);
    }
    
    public class ShowRefreshingCommand extends ViewCommand<MaterialsListView> {
        public ShowRefreshingCommand() {
            // The tag loading is shared by ShowRefreshingCommand, HideRefreshingCommand,
            // ShowLoadingCommand and HideLoadingCommand, so refreshing and loading are grouped
            // under one tag even though they call different view methods; ReplaceSameTagStrategy
            // decides which of them remain for replay.
            super("loading", ReplaceSameTagStrategy.class);
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.showRefreshing();
        }
    }
    
    public class ShowToolbarCommand extends ViewCommand<MaterialsListView> {
        public final boolean visible;
        
        public ShowToolbarCommand(final boolean visible) {
            // Add-to-end-single keeps only the newest toolbar command, so showToolbar(true) then
            // showToolbar(false) replays just false to a new view.
            super("showToolbar", AddToEndSingleStrategy.class);
            this.visible = visible;
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.showToolbar(this.visible);
        }
    }
    
    public class ShowErrorCommand extends ViewCommand<MaterialsListView> {
        public final String message;
        
        public ShowErrorCommand(final String message) {
            // One-execution strategy: the error is queued, then removed by afterApply once
            // delivered, so re-attached views do not repeat it.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.showError(this.message);
        }
    }
    
    public class HideLoadingCommand extends ViewCommand<MaterialsListView> {
        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.hideLoading();
        }
    }
    
    public class ShowLoadingCommand extends ViewCommand<MaterialsListView> {
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.showLoading();
        }
    }
    
    public class UpdateMaterialsCommand extends ViewCommand<MaterialsListView> {
        /**
         * Held by reference, so replay passes the same list object the caller gave to
         * updateMaterials.
         */
        public final List<LibraryCardViewModel> materials;
        public final boolean keepScroll;
        
        public UpdateMaterialsCommand(final List<LibraryCardViewModel> materials, final boolean keepScroll) {
            super("updateMaterials", AddToEndSingleStrategy.class);
            this.materials = materials;
            this.keepScroll = keepScroll;
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.updateMaterials(this.materials, this.keepScroll);
        }
    }
    
    public class HideRefreshingCommand extends ViewCommand<MaterialsListView> {
        public HideRefreshingCommand() {
            // Carries the same loading tag as the other three progress commands, so hiding the
            // refresh indicator goes through the same tag-based strategy.
            super("loading", ReplaceSameTagStrategy.class);
        }
        
        @Override
        public void apply(final MaterialsListView view) {
            view.hideRefreshing();
        }
    }
}
