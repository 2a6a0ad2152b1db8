/*
 * Moxy view state for the subjects filter screen: each SubjectsFilterView call is wrapped in a
 * ViewCommand, recorded in viewCommands and, when views are attached, forwarded to every one of
 * them. The recorded commands are what Moxy replays to a view that attaches later, so the strategy
 * passed to each command's constructor decides what stays in that queue. Every public method
 * follows the same order: build the command, call beforeApply, return early when there is no view,
 * call each view, then call afterApply.
 */
package app.library.filter.subject.contract;

import library.filters.model.SubjectViewModel;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;

public class SubjectsAddViewState extends MvpViewState<SubjectsFilterView> implements SubjectsFilterView {

    @Override
    public void showSubjects(List<SubjectViewModel> subjects) {
        RenderSelectedSubjectsCommand command = new RenderSelectedSubjectsCommand(subjects);
        // beforeApply runs before the no-view check, so the strategy queues the command even when
        // nothing is attached, and it is replayed once a view attaches.
        viewCommands.beforeApply(command);

        // With no attached view the method returns here and skips afterApply, so the command stays
        // in the queue in whatever state beforeApply left it.
        if (hasNotView()) {
            return;
        }

        for (SubjectsFilterView view : views) {
            view.showSubjects(subjects);
        }

        // afterApply runs only after every view has received the call; for
        // OneExecutionStateStrategy this is the step that drops the command from the queue.
        viewCommands.afterApply(command);
    }

    @Override
    public void setResetDisabled() {
        DisableResetButtonCommand command = new DisableResetButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SubjectsFilterView view : views) {
            view.setResetDisabled();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setResetEnabled() {
        EnableResetButtonCommand command = new EnableResetButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SubjectsFilterView view : views) {
            view.setResetEnabled();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showApplyButton() {
        ShowAddSubjectsButtonCommand command = new ShowAddSubjectsButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SubjectsFilterView view : views) {
            view.showApplyButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideApplyButton() {
        HideAddSubjectsButtonCommand command = new HideAddSubjectsButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SubjectsFilterView view : views) {
            view.hideApplyButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // showError uses OneExecutionStateStrategy: the error stays queued until some view
        // receives it, and afterApply then removes it, so a view that attaches later does not see
        // the message again.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (SubjectsFilterView view : views) {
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

        for (SubjectsFilterView view : views) {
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

        for (SubjectsFilterView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Holds the list reference as given and replays showSubjects with it; under
     * AddToEndSingleStrategy the queue keeps one command of this class, the newest.
     */
    public class RenderSelectedSubjectsCommand extends ViewCommand {
        public final List<SubjectViewModel> subjects;

        public RenderSelectedSubjectsCommand(List<SubjectViewModel> subjects) {
            super("render", AddToEndSingleStrategy.class);
            this.subjects = subjects;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).showSubjects(subjects);
        }
    }

    public class ShowAddSubjectsButtonCommand extends ViewCommand {
        public ShowAddSubjectsButtonCommand() {
            super("showAddSubjectsBtn", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).showApplyButton();
        }
    }

    public class HideAddSubjectsButtonCommand extends ViewCommand {
        public HideAddSubjectsButtonCommand() {
            super("hideAddSubjectsBtn", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).hideApplyButton();
        }
    }

    /**
     * The enable and disable reset commands carry no data; each one only repeats its matching view
     * call when the queue is reapplied to an attached view.
     */
    public class EnableResetButtonCommand extends ViewCommand {
        public EnableResetButtonCommand() {
            super("enableResetBtn", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).setResetEnabled();
        }
    }

    public class DisableResetButtonCommand extends ViewCommand {
        public DisableResetButtonCommand() {
            super("disableResetBtn", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).setResetDisabled();
        }
    }

    /**
     * message is kept on the command so that a view attaching before the error is delivered still
     * receives the same text.
     */
    public class ShowErrorCommand extends ViewCommand {
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).showError(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand {
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand {
        public HideLoadingCommand() {
            // Shares the tag "loading" with ShowLoadingCommand and uses the same strategy class,
            // so the strategy handles the show and hide states under one tag.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MvpView mvpView) {
            ((SubjectsFilterView) mvpView).hideLoading();
        }
    }
}
