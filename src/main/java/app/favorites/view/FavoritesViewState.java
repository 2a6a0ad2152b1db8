package app.favorites.view;

import java.util.Collection;

import app.folder.model.FolderViewModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FavoritesViewState extends MvpViewState<SharingView> implements SharingView {
    @Override
    public void materialDeleted() {
        ViewCommand<SharingView> command = new MaterialDeletedCommand();
        // Recorded first so a view that attaches later receives the command through replay.
        viewCommands.beforeApply(command);

        // Without a view the method returns early and afterApply is skipped.
        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.materialDeleted();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCopySuccess(String message) {
        ViewCommand<SharingView> command = new ShowCopySuccessCommand(message);
        // Success messages use the one-execution strategy and are not replayed once run.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showCopySuccess(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAddToFavoriteSuccess() {
        ViewCommand<SharingView> command = new ShowAddToFavoriteSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showAddToFavoriteSuccess();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAddToFavoriteError() {
        ViewCommand<SharingView> command = new ShowAddToFavoriteErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showAddToFavoriteError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCopy(boolean enabled) {
        ViewCommand<SharingView> command = new ShowCopyCommand(enabled);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showCopy(enabled);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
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
    public void showChooseFolderForAddToFavoriteDialog(Collection<FolderViewModel> folders, boolean selected) {
        // Dialog requests run once, so a recreated view does not reopen the dialog.
        ViewCommand<SharingView> command = new ShowChooseFolderForAddToFavoriteCommand(folders, selected);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showChooseFolderForAddToFavoriteDialog(folders, selected);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showChooseFolderForCopyDialog(Collection<FolderViewModel> folders, boolean selected) {
        ViewCommand<SharingView> command = new ShowChooseFolderForCopyCommand(folders, selected);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showChooseFolderForCopyDialog(folders, selected);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCopyError(String message) {
        ViewCommand<SharingView> command = new ShowCopyErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showCopyError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showDelete(boolean visible) {
        ViewCommand<SharingView> command = new ShowDeleteCommand(visible);
        // Visibility flags use AddToEndSingleStrategy, so only the latest value per method is
        // replayed.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showDelete(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showAddedToFavorite(boolean visible) {
        ViewCommand<SharingView> command = new ShowAddedToFavoriteCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showAddedToFavorite(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void confirmDelete() {
        ViewCommand<SharingView> command = new ConfirmDeleteCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.confirmDelete();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFavorites(boolean visible) {
        ViewCommand<SharingView> command = new ShowFavoritesCommand(visible);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showFavorites(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRemoveFromFavoriteError() {
        ViewCommand<SharingView> command = new ShowRemoveFromFavoriteErrorCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showRemoveFromFavoriteError();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showRemoveFromFavoriteSuccess() {
        ViewCommand<SharingView> command = new ShowRemoveFromFavoriteSuccessCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SharingView view : views) {
            view.showRemoveFromFavoriteSuccess();
        }

        viewCommands.afterApply(command);
    }

    public class ShowAddedToFavoriteCommand extends ViewCommand<SharingView> {

        public final boolean visible;

        public ShowAddedToFavoriteCommand(boolean visible) {
            // Only the newest added-to-favorite flag is kept for a reattached view.
            super("showAddedToFavorite", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showAddedToFavorite(visible);
        }
    }

    public class ShowCopyCommand extends ViewCommand<SharingView> {

        public final boolean enabled;

        public ShowCopyCommand(boolean enabled) {
            // Only the newest copy-enabled flag is kept for replay.
            super("showCopy", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showCopy(enabled);
        }
    }
    public class ShowErrorCommand extends ViewCommand<SharingView> {
        public final String message;

        public ShowErrorCommand(String message) {
            // Errors run once and are dropped after delivery, not replayed.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showError(message);

        }
    }

    public class ShowChooseFolderForAddToFavoriteCommand extends ViewCommand<SharingView> {

        public final Collection<FolderViewModel> folders;
        public final boolean selected;

        public ShowChooseFolderForAddToFavoriteCommand(Collection<FolderViewModel> folders, boolean selected) {
            // One execution: the folder chooser for favorites is not reopened when a view
            // reattaches.
            super("showChooseFolderForAddToFavoriteDialog", OneExecutionStateStrategy.class);
            this.folders = folders;
            this.selected = selected;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showChooseFolderForAddToFavoriteDialog(folders, selected);
        }
    }

    public class ShowChooseFolderForCopyCommand extends ViewCommand<SharingView> {

        public final Collection<FolderViewModel> folders;
        public final boolean selected;

        public ShowChooseFolderForCopyCommand(Collection<FolderViewModel> folders, boolean selected) {
            // One execution: the copy folder chooser is shown once only.
            super("showChooseFolderForCopyDialog", OneExecutionStateStrategy.class);
            this.folders = folders;
            this.selected = selected;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showChooseFolderForCopyDialog(folders, selected);
        }
    }

    public class ShowFavoritesCommand extends ViewCommand<SharingView> {

        public final boolean visible;

        public ShowFavoritesCommand(boolean visible) {
            // Latest favorites visibility replaces earlier queued values.
            super("showFavorites", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showFavorites(visible);
        }
    }

    public class ShowDeleteCommand extends ViewCommand<SharingView> {

        public final boolean visible;

        public ShowDeleteCommand(boolean visible) {
            // Latest delete visibility replaces earlier queued values.
            super("showDelete", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showDelete(visible);
        }
    }

    public class MaterialDeletedCommand extends ViewCommand<SharingView> {

        public MaterialDeletedCommand() {
            // Deletion notice is a one-time event and is not replayed.
            super("materialDeleted", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.materialDeleted();
        }
    }
    public class ShowCopySuccessCommand extends ViewCommand<SharingView> {

        public final String message;

        public ShowCopySuccessCommand(String message) {
            super("showCopySuccess", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showCopySuccess(message);
        }
    }
    public class ShowCopyErrorCommand extends ViewCommand<SharingView> {

        public final String message;

        public ShowCopyErrorCommand(String message) {
            super("showCopyError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showCopyError(message);
        }
    }
    public class ConfirmDeleteCommand extends ViewCommand<SharingView> {

        public ConfirmDeleteCommand() {
            // The delete confirmation shows once; it is never replayed to a recreated view.
            super("confirmDelete",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.confirmDelete();
        }
    }
    public class ShowAddToFavoriteSuccessCommand extends ViewCommand<SharingView> {

        public ShowAddToFavoriteSuccessCommand() {
            super("showAddToFavoriteSuccess",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showAddToFavoriteSuccess();
        }
    }

    public class ShowAddToFavoriteErrorCommand extends ViewCommand<SharingView> {

        public ShowAddToFavoriteErrorCommand() {
            super("showAddToFavoriteError",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showAddToFavoriteError();
        }
    }

    public class ShowRemoveFromFavoriteSuccessCommand extends ViewCommand<SharingView> {

        public ShowRemoveFromFavoriteSuccessCommand() {
            // Result notices for favorite removal run once and are not replayed.
            super("showRemoveFromFavoriteSuccess",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showRemoveFromFavoriteSuccess();
        }
    }

    public class ShowRemoveFromFavoriteErrorCommand extends ViewCommand<SharingView> {

        public ShowRemoveFromFavoriteErrorCommand() {
            super("showRemoveFromFavoriteError",OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(SharingView foldersChooseView) {
            foldersChooseView.showRemoveFromFavoriteError();
        }
    }


}
