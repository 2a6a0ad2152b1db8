/*
 * Records each call made on ParagraphDialogView as a Moxy ViewCommand and forwards it to every
 * attached view, so views that attach later can be brought up to date by replaying the recorded
 * commands. Each public method builds its command, hands it to viewCommands.beforeApply so the
 * command's strategy can queue it, and returns early while no view is attached. Otherwise it calls
 * the same method on each view and then lets afterApply finish the strategy's bookkeeping. The
 * inner command classes each carry their call's arguments and repeat that call in apply. Their
 * constructors choose AddToEndSingleStrategy for loading, lists, paragraph data and the empty
 * state, and OneExecutionStateStrategy for errors.
 */
package app.books.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.journal.homework.paragraph.params.ParagraphSelection;
import ru.talrilix.school.library.homework.core.model.BookParagraphDTO;

public class BooksViewState extends MvpViewState<ParagraphDialogView> implements ParagraphDialogView {

    @Override
    public void showEmpty() {
        ShowEmptyCommand command = new ShowEmptyCommand();
        // Queued before the view check, so with no view attached the command is still kept and
        // replayed on the next attach.
        viewCommands.beforeApply(command);

        // Returning here also skips afterApply, so the queued command stays as beforeApply left
        // it.
        if (hasNotView()) {
            return;
        }

        for (ParagraphDialogView view : views) {
            view.showEmpty();
        }

        // Runs only after every attached view has received the call.
        viewCommands.afterApply(command);
    }

    @Override
    public void showParagraphs(List<BookParagraphDTO> bookParagraphs) {
        // The list is stored by reference, so a replay shows whatever the list holds at replay
        // time.
        ShowFilteredParagraphCommand command = new ShowFilteredParagraphCommand(bookParagraphs);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ParagraphDialogView view : views) {
            view.showParagraphs(bookParagraphs);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showParagraphData(ParagraphSelection paragraphSelection) {
        // Recorded as OnBooksLoadedCommand; since AddToEndSingleStrategy keeps only the latest
        // command of this class, a replay shows just the last selection.
        OnBooksLoadedCommand command = new OnBooksLoadedCommand(paragraphSelection);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ParagraphDialogView view : views) {
            view.showParagraphData(paragraphSelection);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // The error command stays queued until it has been applied once, after which afterApply
        // drops it, so a reattaching view does not see the same error twice.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ParagraphDialogView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {

        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ParagraphDialogView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ParagraphDialogView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }


    /**
     * Show and hide are separate classes, so the queue can hold the latest of each. For example,
     * show then hide queues [show, hide], and a second show moves to the end, giving [hide, show],
     * which replays as loading visible.
     */
    public class ShowLoadingCommand extends ViewCommand<ParagraphDialogView> {
        public ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParagraphDialogView mvpView) {
            mvpView.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<ParagraphDialogView> {
        public HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParagraphDialogView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<ParagraphDialogView> {
        /**
         * Kept so that a deferred apply shows the same text.
         */
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ParagraphDialogView mvpView) {
            mvpView.showError(message);
        }
    }

    public class OnBooksLoadedCommand extends ViewCommand<ParagraphDialogView> {
        /**
         * The selection passed to showParagraphData, replayed unchanged.
         */
        public final ParagraphSelection book;

        public OnBooksLoadedCommand(ParagraphSelection book) {
            super("onBooksLoaded", AddToEndSingleStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(ParagraphDialogView mvpView) {
            mvpView.showParagraphData(book);
        }
    }

    /**
     * Replays showParagraphs with the stored list under the tag showFilteredParagraph.
     */
    public class ShowFilteredParagraphCommand extends ViewCommand<ParagraphDialogView> {
        public final List<BookParagraphDTO> paragraphs;

        public ShowFilteredParagraphCommand(List<BookParagraphDTO> paragraphs) {
            super("showFilteredParagraph", AddToEndSingleStrategy.class);
            this.paragraphs = paragraphs;
        }

        @Override
        public void apply(ParagraphDialogView mvpView) {
            mvpView.showParagraphs(paragraphs);
        }
    }


    /**
     * Carries no data; replay just calls showEmpty again.
     */
    public class ShowEmptyCommand extends ViewCommand<ParagraphDialogView> {
        public ShowEmptyCommand() {
            super("showEmpty", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ParagraphDialogView mvpView) {
            mvpView.showEmpty();
        }
    }

}
