/*
 * Records each call on BookParagraphsView as a Moxy ViewCommand and forwards it to every attached
 * view, keeping the commands so that later-attached views get them replayed. Each method queues
 * its command with beforeApply and returns while no view is attached. Otherwise it calls the same
 * method on each view and then runs afterApply. Paragraph lists and selection updates use
 * AddToEndSingleStrategy and errors use OneExecutionStateStrategy. Loading show and hide both use
 * the app's ReplaceSameTagStrategy under one shared tag.
 */
package app.homework.paragraph.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;
import ru.talrilix.school.library.homework.core.model.ParagraphDTO;

public class ParagraphsViewState extends MvpViewState<BookParagraphsView> implements BookParagraphsView {

    @Override
    public void updateSelection(List<ParagraphDTO> selectedParagraphs, List<ParagraphDTO> filteredParagraphs) {
        // Stored as OpenBooksCommand with the selected list first and the filtered list second;
        // apply passes them back in that order, so replay receives the same two lists in the same
        // places.
        OpenBooksCommand command = new OpenBooksCommand(selectedParagraphs, filteredParagraphs);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BookParagraphsView view : views) {
            view.updateSelection(selectedParagraphs, filteredParagraphs);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // The error stays queued only until one view has been shown it; afterApply then drops it,
        // so reattaching views do not repeat it.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BookParagraphsView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // Uses the tag loading, the same tag as hideLoading, so both go through
        // ReplaceSameTagStrategy under one tag rather than being told apart by class.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BookParagraphsView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // Shares the loading tag and strategy with showLoading; changing either command's tag or
        // strategy alone changes how the pair is queued.
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BookParagraphsView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showParagraphs(List<ParagraphDTO> bookParagraphs) {
        // Recorded as OnParagraphsLoadedCommand; AddToEndSingleStrategy keeps only the newest list
        // for replay.
        OnParagraphsLoadedCommand command = new OnParagraphsLoadedCommand(bookParagraphs);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (BookParagraphsView view : views) {
            view.showParagraphs(bookParagraphs);
        }

        viewCommands.afterApply(command);
    }


    public class ShowLoadingCommand extends ViewCommand<BookParagraphsView> {
        public ShowLoadingCommand() {
            // The tag is the key the custom strategy receives, and the hide command uses the same
            // one.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BookParagraphsView mvpView) {
            mvpView.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<BookParagraphsView> {
        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BookParagraphsView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<BookParagraphsView> {
        /**
         * Held so that a deferred apply shows the same text.
         */
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BookParagraphsView mvpView) {
            mvpView.showError(message);
        }
    }

    public class OpenBooksCommand extends ViewCommand<BookParagraphsView> {
        /**
         * The selected paragraphs, passed first to updateSelection.
         */
        public final List<ParagraphDTO> firstParagraphs;
        /**
         * The filtered paragraphs, passed second to updateSelection.
         */
        public final List<ParagraphDTO> secondParagraphs;

        public OpenBooksCommand(List<ParagraphDTO> first, List<ParagraphDTO> second) {
            super("openBooks", AddToEndSingleStrategy.class);
            firstParagraphs = first;
            secondParagraphs = second;
        }

        @Override
        public void apply(BookParagraphsView mvpView) {
            mvpView.updateSelection(firstParagraphs, secondParagraphs);
        }
    }

    public class OnParagraphsLoadedCommand extends ViewCommand<BookParagraphsView> {
        public final List<ParagraphDTO> paragraphs;

        public OnParagraphsLoadedCommand(List<ParagraphDTO> paragraphs) {
            // Tag onParagraphsLoaded; the list is kept by reference until replay.
            super("onParagraphsLoaded", AddToEndSingleStrategy.class);
            this.paragraphs = paragraphs;
        }

        @Override
        public void apply(BookParagraphsView mvpView) {
            mvpView.showParagraphs(paragraphs);
        }
    }

}
