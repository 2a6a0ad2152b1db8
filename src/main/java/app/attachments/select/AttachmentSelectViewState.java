/*
 * Records and forwards commands for the attached-file selection view through Moxy's view state.
 * Each interface method wraps its arguments in a command and lets the command queue apply that
 * command's strategy. It then calls the same method on every attached view and finishes with
 * afterApply. Commands left in the queue are replayed through their apply method to views that
 * attach later, so a recreated view gets back its file lists and progress state without the
 * presenter resending them.
 */
package app.attachments.select;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.mvp.models.AttachmentDTO;

public class AttachmentSelectViewState extends MvpViewState<SelectUploadedFilesView> implements SelectUploadedFilesView {
    @Override
    public void showError(String message) {
        AttachmentSelectViewState.ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);
        // Returning here skips afterApply, so a one-execution error stays in the queue and is
        // shown once by the next view that attaches rather than being lost.
        if (hasNotView()) return;
        for (SelectUploadedFilesView controller : views) controller.showError(message);
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // With AddToEndSingleStrategy only the newest ShowLoadingCommand is kept. For example,
        // show, hide, show leaves the queue as hide then show, so a view that attaches late ends
        // with progress visible.
        AttachmentSelectViewState.ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SelectUploadedFilesView controller : views) controller.showProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        AttachmentSelectViewState.HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SelectUploadedFilesView controller : views) controller.hideProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void showSelectedFiles(List<AttachmentDTO> attachments) {
        // SaveSelectedCommand is one-execution: once afterApply runs, the selected list is not
        // replayed to views that attach later. If no view is attached, it waits for the first one.
        AttachmentSelectViewState.SaveSelectedCommand command = new SaveSelectedCommand(attachments);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SelectUploadedFilesView controller : views) controller.showSelectedFiles(attachments);
        viewCommands.afterApply(command);
    }

    @Override
    public void showFiles(List<AttachmentDTO> attachments) {
        // Only the latest file list is kept for replay, because a new OnFilesLoadedCommand
        // displaces the earlier one.
        AttachmentSelectViewState.OnFilesLoadedCommand command = new OnFilesLoadedCommand(attachments);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SelectUploadedFilesView controller : views) controller.showFiles(attachments);
        viewCommands.afterApply(command);
    }

    @Override
    public void showMoreFiles(List<AttachmentDTO> attachments) {
        // This command has its own queue slot, separate from OnFilesLoadedCommand. A view that
        // attaches late is therefore replayed both the last showFiles list and the last
        // showMoreFiles list, in the order they were last sent.
        AttachmentSelectViewState.ShowPreSelectedCommand command = new ShowPreSelectedCommand(attachments);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (SelectUploadedFilesView controller : views) controller.showMoreFiles(attachments);
        viewCommands.afterApply(command);
    }

    /**
     * Each command keeps its arguments in final fields so apply can repeat the exact call later.
     * The string passed to super is the tag handed to the strategy.
     */
    public class ShowErrorCommand extends ViewCommand<SelectUploadedFilesView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(SelectUploadedFilesView mvpView) {
            mvpView.showError(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<SelectUploadedFilesView> {

        public ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SelectUploadedFilesView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideLoadingCommand extends ViewCommand<SelectUploadedFilesView> {

        public HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SelectUploadedFilesView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class OnFilesLoadedCommand extends ViewCommand<SelectUploadedFilesView> {

        public final List<AttachmentDTO> attachments;

        public OnFilesLoadedCommand(List<AttachmentDTO> attachments) {
            super("onFilesLoaded", AddToEndSingleStrategy.class);
            this.attachments = attachments;
        }

        @Override
        public void apply(SelectUploadedFilesView mvpView) {
            mvpView.showFiles(attachments);
        }
    }

    public class ShowPreSelectedCommand extends ViewCommand<SelectUploadedFilesView> {

        public final List<AttachmentDTO> attachments;

        public ShowPreSelectedCommand(List<AttachmentDTO> attachments) {
            super("showPreSelectedItems", AddToEndSingleStrategy.class);
            this.attachments = attachments;
        }

        @Override
        public void apply(SelectUploadedFilesView mvpView) {
            mvpView.showMoreFiles(attachments);
        }
    }

    public class SaveSelectedCommand extends ViewCommand<SelectUploadedFilesView> {

        public final List<AttachmentDTO> attachments;

        public SaveSelectedCommand(List<AttachmentDTO> attachments) {
            super("saveSelectedAttachments", OneExecutionStateStrategy.class);
            this.attachments = attachments;
        }

        @Override
        public void apply(SelectUploadedFilesView mvpView) {
            mvpView.showSelectedFiles(attachments);
        }
    }

}
