/*
 * Mirrors every call on ScheduleItemCommentView into a moxy command queue and on to the attached
 * views. Each override builds a command, hands it to viewCommands.beforeApply, and returns early
 * when no view is attached. Otherwise it calls the same method on each view and then runs
 * afterApply. The nested commands carry the arguments and call the matching view method in apply,
 * which is how a view that attaches later is brought up to date.
 */
package app.journal.comment.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO;

public class ScheduleViewState extends MvpViewState<ScheduleItemCommentView>
        implements ScheduleItemCommentView {

    @Override
    public void close() {
        // Closing is one-execution: if it is issued while detached it stays queued, because
        // afterApply is skipped, and it closes the next attached view once.
        CloseScreenCommand command = new CloseScreenCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.close();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showComment(ScheduleItemDTO item) {
        // RenderCommand uses AddToEndSingleStrategy, so a reattached view is shown only the most
        // recently passed schedule item.
        RenderCommand command = new RenderCommand(item);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.showComment(item);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.showError(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setLoading(boolean loading) {
        // The flag goes into the command's enabled field, and the strategy keeps a single
        // ChangeSaveButtonCommand, so setLoading(true) followed by setLoading(false) leaves only
        // false to replay.
        ChangeSaveButtonCommand command = new ChangeSaveButtonCommand(loading);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.setLoading(loading);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEditor(ScheduleItemDTO commentedScheduleItem) {
        // Wrapped in a one-execution CommentSavedCommand, so the editor call is replayed at most
        // once after a detach.
        CommentSavedCommand command = new CommentSavedCommand(commentedScheduleItem);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (ScheduleItemCommentView it : views) {
            it.showEditor(commentedScheduleItem);
        }

        viewCommands.afterApply(command);
    }

    public class RenderCommand extends ViewCommand<ScheduleItemCommentView> {
        public final ScheduleItemDTO item;

        public RenderCommand(ScheduleItemDTO item) {
            super("render", AddToEndSingleStrategy.class);
            this.item = item;
        }

        @Override
        public void apply(ScheduleItemCommentView view) { view.showComment(item); }
    }

    public class CloseScreenCommand extends ViewCommand<ScheduleItemCommentView> {
        public CloseScreenCommand() { super("closeScreen", OneExecutionStateStrategy.class); }

        @Override
        public void apply(ScheduleItemCommentView view) { view.close(); }
    }

    public class ShowLoadingCommand extends ViewCommand<ScheduleItemCommentView> {
        /**
         * Show and hide loading share the tag loading under ReplaceSameTagStrategy, unlike the
         * other commands here, whose tags are all distinct.
         */
        public ShowLoadingCommand() { super("loading", ReplaceSameTagStrategy.class); }

        @Override
        public void apply(ScheduleItemCommentView view) { view.showLoading(); }
    }

    public class HideLoadingCommand extends ViewCommand<ScheduleItemCommentView> {
        public HideLoadingCommand() { super("loading", ReplaceSameTagStrategy.class); }

        @Override
        public void apply(ScheduleItemCommentView view) { view.hideLoading(); }
    }

    public class ShowErrorCommand extends ViewCommand<ScheduleItemCommentView> {
        public final String message;

        public ShowErrorCommand(String message) {
            // One-execution, so an error raised while no view is attached is shown once on
            // reattach and then removed.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(ScheduleItemCommentView view) { view.showError(message); }
    }

    public class ChangeSaveButtonCommand extends ViewCommand<ScheduleItemCommentView> {
        public final boolean enabled;

        public ChangeSaveButtonCommand(boolean enabled) {
            // The tag and class name differ from setLoading, the view method it replays;
            // AddToEndSingleStrategy matches queued commands by class, not by tag.
            super("changeEnabledSaveButton", AddToEndSingleStrategy.class);
            this.enabled = enabled;
        }

        @Override
        public void apply(ScheduleItemCommentView view) { view.setLoading(enabled); }
    }

    public class CommentSavedCommand extends ViewCommand<ScheduleItemCommentView> {
        public final ScheduleItemDTO item;

        public CommentSavedCommand(ScheduleItemDTO model) {
            super("onCommentSaved", OneExecutionStateStrategy.class);
            this.item = model;
        }

        @Override
        public void apply(ScheduleItemCommentView view) { view.showEditor(item); }
    }
}
