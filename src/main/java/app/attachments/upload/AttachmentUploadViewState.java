/*
 * Queues and forwards Moxy view commands for a file upload view, covering the chosen file name,
 * progress, errors and the finished upload. Each method stores a command through its strategy,
 * passes the call straight to every attached view, then lets afterApply settle the queue. When no
 * view is attached, the call waits in the queue and is replayed by the command's apply once a view
 * attaches.
 */
package app.attachments.upload;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.mvp.models.AttachmentDTO;

public class AttachmentUploadViewState extends MvpViewState<HomeworkUploadView> implements HomeworkUploadView {
    @Override
    public void showFileName(String uriName) {
        AttachmentUploadViewState.ShowUriNameCommand command = new ShowUriNameCommand(uriName);
        viewCommands.beforeApply(command);
        // An early return leaves afterApply unrun, so the name is only queued. Because the
        // strategy is add-to-end-single, only the last name sent is kept and replayed.
        if (hasNotView()) return;
        for (HomeworkUploadView view : views) view.showFileName(uriName);
        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // OneExecutionStateStrategy drops the error once afterApply runs, so a view attaching
        // after delivery does not see it again. With no view attached, the error is held for the
        // first one.
        AttachmentUploadViewState.ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (HomeworkUploadView view : views) view.showError(message);
        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        AttachmentUploadViewState.ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (HomeworkUploadView view : views) view.showProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        // Show and hide are separate command classes, so both can sit in the queue. The one sent
        // last ends up later in the queue and wins on replay.
        AttachmentUploadViewState.HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (HomeworkUploadView view : views) view.hideProgress();
        viewCommands.afterApply(command);
    }

    @Override
    public void onFileUploaded(AttachmentDTO attachment) {
        // onFileUploaded uses AddToEndSingleStrategy, so the last uploaded attachment is re-sent
        // to each view that attaches later, not just once. A second upload replaces the first in
        // the queue.
        AttachmentUploadViewState.OnFileUploadedCommand command = new OnFileUploadedCommand(attachment);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;
        for (HomeworkUploadView view : views) view.onFileUploaded(attachment);
        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<HomeworkUploadView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(HomeworkUploadView mvpView) {
            mvpView.showError(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<HomeworkUploadView> {

        public ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeworkUploadView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideLoadingCommand extends ViewCommand<HomeworkUploadView> {

        public HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeworkUploadView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class OnFileUploadedCommand extends ViewCommand<HomeworkUploadView> {

        public final AttachmentDTO attachment;

        public OnFileUploadedCommand(AttachmentDTO attachment) {
            super("onFileUploaded", AddToEndSingleStrategy.class);
            this.attachment = attachment;
        }

        @Override
        public void apply(HomeworkUploadView mvpView) {
            mvpView.onFileUploaded(attachment);
        }
    }

    public class ShowUriNameCommand extends ViewCommand<HomeworkUploadView> {

        public final String uriName;

        public ShowUriNameCommand(String uriName) {
            super("showUriName", AddToEndSingleStrategy.class);
            this.uriName = uriName;
        }

        @Override
        public void apply(HomeworkUploadView mvpView) {
            mvpView.showFileName(uriName);
        }
    }

}
