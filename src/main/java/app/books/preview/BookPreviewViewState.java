/*
 * Moxy view state for a list of book previews (MaterialDTO items), with loading and error
 * feedback. Calls are wrapped in commands, queued by strategy through beforeApply, forwarded to
 * every attached view, and then passed to afterApply. Queued commands are replayed to views that
 * attach later through apply.
 */
package app.books.preview;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO;

public class BookPreviewViewState extends MvpViewState<BooksView> implements BooksView {


    @Override
    public void showBooks(List<MaterialDTO> previews) {
        // Add-to-end-single keeps only the last previews list, so a view attaching later is
        // replayed the most recent books rather than every load.
        BookPreviewViewState.BookPreviewsLoadedCommand command = new BookPreviewViewState.BookPreviewsLoadedCommand(previews);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (BooksView controller : views) {
            controller.showBooks(previews);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // The error is one-execution: it stays queued only while no view is attached, and
        // afterApply clears it after delivery.
        BookPreviewViewState.ShowErrorCommand command = new BookPreviewViewState.ShowErrorCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (BooksView controller : views) {
            controller.showError(message);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        BookPreviewViewState.LoadingCommand command = new BookPreviewViewState.LoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (BooksView controller : views) {
            controller.showLoading();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        BookPreviewViewState.HideLoadingCommand command = new BookPreviewViewState.HideLoadingCommand();
        viewCommands.beforeApply(command);
        // Returning before afterApply leaves the hide command in the queue for a view that
        // attaches later.
        if (hasNotView()) return;

        for (BooksView controller : views) {
            controller.hideLoading();
        }
        viewCommands.afterApply(command);
    }

    public class BookPreviewsLoadedCommand extends ViewCommand<BooksView> {

        public final List<MaterialDTO> previews;

        public BookPreviewsLoadedCommand(List<MaterialDTO> previews) {
            super("onBookPreviewsLoaded", AddToEndSingleStrategy.class);
            this.previews = previews;
        }

        @Override
        public void apply(BooksView mvpView) {
            mvpView.showBooks(previews);
        }
    }

    public class LoadingCommand extends ViewCommand<BooksView> {

        public LoadingCommand() {
            // LoadingCommand and HideLoadingCommand both pass the tag "loading" to
            // ReplaceSameTagStrategy, so any tag-based decision that strategy makes sees them as
            // the same kind of command.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BooksView mvpView) {
            mvpView.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<BooksView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BooksView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<BooksView> {

        public final String message;

        /**
         * The message is stored so a delayed apply can show the exact text that was queued
         * earlier.
         */
        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BooksView mvpView) {

            mvpView.showError(message);
        }
    }
}
