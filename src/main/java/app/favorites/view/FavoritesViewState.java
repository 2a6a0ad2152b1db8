/*
 * Implements SharingView for Moxy by turning each call into a ViewCommand, updating the command
 * queue in viewCommands and passing the call to every attached view. Every method runs the same
 * steps: build the command, call beforeApply so its strategy edits the queue, return early when no
 * view is attached (the command then waits in the queue for replay), call each view, then call
 * afterApply. Visibility and enabled flags use AddToEndSingleStrategy, so a recreated view gets
 * their latest values. Messages, errors, folder lists, success, loading and closing use
 * OneExecutionStateStrategy and are delivered once. A command's tag, passed to super, is the name
 * of the method it replays; its class name differs from it.
 */
package app.favorites.view;

import java.util.Collection;

import app.folder.model.FolderViewModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FavoritesViewState extends MvpViewState<SharingView> implements SharingView {
    @Override
    public void showFolderLoading() {
        // MaterialDeletedCommand's apply calls showFolderLoading; being one-shot, a loading
        // request made while no view is attached is delivered on the next attach and then dropped
        // from the queue.
        ViewCommand<SharingView> command = new MaterialDeletedCommand();
        // Runs before the view check so the strategy records the command even with nothing
        // attached; otherwise the call would be lost instead of replayed.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a one-shot command stays queued until a view
        // attaches and receives it.
        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showFolderLoading();
        }

        // For OneExecutionStateStrategy this removes the command that beforeApply queued, so views
        // that were just called are not sent it again.
        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        // The message goes unchanged into ShowCopySuccessCommand and reaches views as given, null
        // included.
        ViewCommand<SharingView> command = new ShowCopySuccessCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSuccess() {
        // ShowAddToFavoriteSuccessCommand carries no data; each call queues its own instance, so
        // two calls while detached replay showSuccess twice.
        ViewCommand<SharingView> command = new ShowAddToFavoriteSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showSuccess();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSharingError() {
        // ShowAddToFavoriteErrorCommand replays showSharingError once per call, like the success
        // command.
        ViewCommand<SharingView> command = new ShowAddToFavoriteErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showSharingError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setCopyButtonEnabled(boolean enabled) {
        // AddToEndSingleStrategy keeps only the newest ShowCopyCommand:
        // setCopyButtonEnabled(false) and then setCopyButtonEnabled(true) while detached leave one
        // queued command with enabled true, which a new view receives.
        ViewCommand<SharingView> command = new ShowCopyCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.setCopyButtonEnabled(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // One-shot, so a reattached view is not sent an error it was already shown.
        ViewCommand<SharingView> command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFolders(Collection<FolderViewModel> folders, boolean selected) {
        // The command keeps the collection reference as passed, without copying it, so changes
        // made to it before replay show up in what the view receives.
        ViewCommand<SharingView> command = new ShowChooseFolderForAddToFavoriteCommand(folders, selected);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showFolders(folders, selected);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateFolders(Collection<FolderViewModel> folders, boolean selected) {
        // A separate class from the showFolders command, so a pending showFolders and a pending
        // updateFolders are both replayed, in the order they were queued.
        ViewCommand<SharingView> command = new ShowChooseFolderForCopyCommand(folders, selected);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.updateFolders(folders, selected);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFolderName(String message) {
        // ShowCopyErrorCommand is what replays showFolderName; its string is passed through
        // unchanged.
        ViewCommand<SharingView> command = new ShowCopyErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showFolderName(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // ShowDeleteCommand replays setProgressVisible; calling true and then false while detached
        // leaves only the false command to replay.
        ViewCommand<SharingView> command = new ShowDeleteCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.setProgressVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setEmptyStateVisible(boolean visible) {
        // Each flag command is its own class, so the latest empty-state flag is kept apart from
        // the progress, list and copy-button flags rather than replacing them.
        ViewCommand<SharingView> command = new ShowAddedToFavoriteCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.setEmptyStateVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideContent() {
        // ConfirmDeleteCommand replays hideContent once; a view recreated after delivery does not
        // get it again.
        ViewCommand<SharingView> command = new ConfirmDeleteCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.hideContent();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setListVisible(boolean visible) {
        // ShowFavoritesCommand keeps only the latest list visibility for replay, like the other
        // flags.
        ViewCommand<SharingView> command = new ShowFavoritesCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.setListVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoadingError() {
        // ShowRemoveFromFavoriteErrorCommand replays showLoadingError once per call.
        ViewCommand<SharingView> command = new ShowRemoveFromFavoriteErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showLoadingError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState() {
        // Unlike setEmptyStateVisible, this is one-shot, so a view recreated after delivery gets
        // no showEmptyState again.
        ViewCommand<SharingView> command = new ShowRemoveFromFavoriteSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showEmptyState();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // With no view attached, showFolderLoading followed by hideLoading leaves both queued, and
        // a new view receives them in that order.
        ViewCommand<SharingView> command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeScreen() {
        // Added at the end of the queue, so commands still pending from earlier calls are applied
        // before closeScreen on replay.
        ViewCommand<SharingView> command = new CloseScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.closeScreen();
        }

        viewCommands.afterApply(command);
    }


    /**
     * AddToEndSingleStrategy removes an earlier queued instance of this class before adding this
     * one, so only the newest flag remains.
     */
    public class ShowAddedToFavoriteCommand extends ViewCommand<SharingView> {

        /**
         * Fixed when the command is made, so replay uses the value from the original call.
         */
        public final boolean visible;

        public ShowAddedToFavoriteCommand(boolean visible) {
            super("setEmptyStateVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.setEmptyStateVisible(visible);
        }
    }

    /**
     * Carries setCopyButtonEnabled; its strategy matches on this class, keeping one latest value.
     */
    public class ShowCopyCommand extends ViewCommand<SharingView> {

        public final boolean enabled;

        public ShowCopyCommand(boolean enabled) {
            super("setCopyButtonEnabled", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.setCopyButtonEnabled(enabled);
        }
    }
    /**
     * Only the message is stored; apply calls showError with it on a replay target.
     */
    public class ShowErrorCommand extends ViewCommand<SharingView> {
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showError(message);

        }
    }

    /**
     * Holds both arguments of showFolders so a replay can rebuild the exact call.
     */
    public class ShowChooseFolderForAddToFavoriteCommand extends ViewCommand<SharingView> {

        public final Collection<FolderViewModel> folders;
        public final boolean selected;

        public ShowChooseFolderForAddToFavoriteCommand(Collection<FolderViewModel> folders, boolean selected) {
            super("showFolders", OneExecutionStateStrategy.class);
            this.folders = folders;
            this.selected = selected;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showFolders(folders, selected);
        }
    }

    /**
     * Same fields as the showFolders command, but replays updateFolders.
     */
    public class ShowChooseFolderForCopyCommand extends ViewCommand<SharingView> {

        public final Collection<FolderViewModel> folders;
        public final boolean selected;

        public ShowChooseFolderForCopyCommand(Collection<FolderViewModel> folders, boolean selected) {
            super("updateFolders", OneExecutionStateStrategy.class);
            this.folders = folders;
            this.selected = selected;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.updateFolders(folders, selected);
        }
    }

    /**
     * Latest-value command for setListVisible.
     */
    public class ShowFavoritesCommand extends ViewCommand<SharingView> {

        public final boolean visible;

        public ShowFavoritesCommand(boolean visible) {
            super("setListVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.setListVisible(visible);
        }
    }

    /**
     * Latest-value command for setProgressVisible.
     */
    public class ShowDeleteCommand extends ViewCommand<SharingView> {

        public final boolean visible;

        public ShowDeleteCommand(boolean visible) {
            super("setProgressVisible", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.setProgressVisible(visible);
        }
    }

    /**
     * Carries no data; each instance replays showFolderLoading once.
     */
    public class MaterialDeletedCommand extends ViewCommand<SharingView> {

        public MaterialDeletedCommand() {
            super("showFolderLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showFolderLoading();
        }
    }
    /**
     * One-shot carrier for showMessage.
     */
    public class ShowCopySuccessCommand extends ViewCommand<SharingView> {

        public final String message;

        public ShowCopySuccessCommand(String message) {
            super("showMessage", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showMessage(message);
        }
    }
    /**
     * One-shot carrier for showFolderName.
     */
    public class ShowCopyErrorCommand extends ViewCommand<SharingView> {

        public final String message;

        public ShowCopyErrorCommand(String message) {
            super("showFolderName", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showFolderName(message);
        }
    }
    /**
     * One-shot carrier for hideContent.
     */
    public class ConfirmDeleteCommand extends ViewCommand<SharingView> {

        public ConfirmDeleteCommand() {
            super("hideContent",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.hideContent();
        }
    }
    public class ShowAddToFavoriteSuccessCommand extends ViewCommand<SharingView> {

        public ShowAddToFavoriteSuccessCommand() {
            super("showSuccess",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showSuccess();
        }
    }

    /**
     * One-shot carrier for showSharingError.
     */
    public class ShowAddToFavoriteErrorCommand extends ViewCommand<SharingView> {

        public ShowAddToFavoriteErrorCommand() {
            super("showSharingError",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showSharingError();
        }
    }

    public class ShowRemoveFromFavoriteSuccessCommand extends ViewCommand<SharingView> {

        public ShowRemoveFromFavoriteSuccessCommand() {
            super("showEmptyState",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showEmptyState();
        }
    }

    /**
     * One-shot carrier for showLoadingError.
     */
    public class ShowRemoveFromFavoriteErrorCommand extends ViewCommand<SharingView> {

        public ShowRemoveFromFavoriteErrorCommand() {
            super("showLoadingError",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showLoadingError();
        }
    }

    /**
     * One-shot carrier for hideLoading.
     */
    public class HideLoadingCommand extends ViewCommand<SharingView> {

        public HideLoadingCommand() {
            super("hideLoading", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.hideLoading();
        }
    }

    public class CloseScreenCommand extends ViewCommand<SharingView> {

        public CloseScreenCommand() {
            // Closing is one-shot, so a recreated view is not closed again.
            super("closeScreen", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.closeScreen();
        }
    }
}
