/*
 * Implements FolderView for Moxy: each call becomes a ViewCommand whose strategy edits the queue
 * in viewCommands, is sent to every attached view, and stays queued for replay when no view is
 * attached. Folder lists and the empty state use AddToEndSingleStrategy, so a recreated view gets
 * the latest of each. Errors and closing use OneExecutionStateStrategy and are delivered once. The
 * two apply-button commands share one tag under ReplaceSameTagStrategy.
 */
package app.folder.ui;

import java.util.List;

import app.folder.model.FolderViewModel;
import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FolderPathViewState extends MvpViewState<FolderView>
        implements FolderView {

    @Override
    public void showFolders(List<FolderViewModel> folders) {
        // AddToEndSingleStrategy matches by class: showFolders(A), showEmptyState(), then
        // showFolders(B) while detached leave the queue as the empty-state command followed by the
        // list B, so a new view shows the empty state and then list B.
        ViewCommand<FolderView> command = new RenderFolderPathCommand(folders);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.showFolders(folders);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFoldersWithSelection(List<FolderViewModel> folders, boolean selected) {
        // RenderCommand is a different class, so it does not replace a pending showFolders
        // command; both are replayed, in queue order.
        ViewCommand<FolderView> command = new RenderCommand(folders, selected);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.showFoldersWithSelection(folders, selected);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // One-shot, so an error already shown is not sent again to a recreated view.
        ViewCommand<FolderView> command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState() {
        // ShowLoadingCommand is what replays showEmptyState; repeated calls leave a single queued
        // instance.
        ViewCommand<FolderView> command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void enableApplyButton() {
        // Uses the same tag as showApplyButton, so ReplaceSameTagStrategy treats both commands
        // under one tag.
        ViewCommand<FolderView> command = new EnableApplyButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.enableApplyButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showApplyButton() {
        // Shares the ENABLE_APPLY_BUTTON tag with enableApplyButton.
        ViewCommand<FolderView> command = new ShowApplyButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.showApplyButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeView() {
        // One-shot, so a view recreated after the call is not closed again.
        ViewCommand<FolderView> command = new DismissDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (FolderView view : views) {
            view.closeView();
        }

        viewCommands.afterApply(command);
    }

    public class RenderFolderPathCommand extends ViewCommand<FolderView> {

        /**
         * Stores the list reference as passed, without copying it.
         */
        public final List<FolderViewModel> folders;

        public RenderFolderPathCommand(List<FolderViewModel> folders) {
            super("showFolders", AddToEndSingleStrategy.class);
            this.folders = folders;
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.showFolders(folders);
        }
    }

    public class RenderCommand extends ViewCommand<FolderView> {
        public final List<FolderViewModel> folders;
        public final boolean selected;

        public RenderCommand(List<FolderViewModel> folders, boolean selected) {
            super("showFoldersWithSelection", AddToEndSingleStrategy.class);
            this.folders = folders;
            this.selected = selected;
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.showFoldersWithSelection(folders, selected);
        }
    }

    public class ShowErrorCommand extends ViewCommand<FolderView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.showError(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<FolderView> {

        public ShowLoadingCommand() {
            super("showEmptyState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.showEmptyState();
        }
    }

    public class DismissDialogCommand extends ViewCommand<FolderView> {

        public DismissDialogCommand() {
            super("closeView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.closeView();
        }
    }

    public class ShowApplyButtonCommand extends ViewCommand<FolderView> {

        public ShowApplyButtonCommand() {
            // Unlike the other commands, the tag is not the method name; it is the tag shared with
            // EnableApplyButtonCommand.
            super("ENABLE_APPLY_BUTTON", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.showApplyButton();
        }
    }

    public class EnableApplyButtonCommand extends ViewCommand<FolderView> {

        public EnableApplyButtonCommand() {
            super("ENABLE_APPLY_BUTTON", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(FolderView folderPathView) {
            folderPathView.enableApplyButton();
        }
    }
}
