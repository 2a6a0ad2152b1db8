package app.notification.view;

import java.util.Iterator;
import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;
import ru.talrilix.school.library.notification.core.model.NotificationMessageDTO;

/**
 * Moxy view state for the notifications screen: each NotificationView call becomes a ViewCommand,
 * which is recorded through viewCommands.beforeApply, delivered to every attached view, and then
 * passed to afterApply. When no view is attached the method returns right after recording, so the
 * command waits in the queue and is replayed on the next attach. The strategy named in each
 * command's constructor decides what stays queued: OneExecutionStateStrategy commands are dropped
 * once delivered, while AddToEndSingleStrategy keeps only the newest command of its class.
 */
public class NotificationsViewState extends MvpViewState<NotificationView> implements NotificationView {

    @Override
    public void showItemRemoved(int position) {
        // The command is recorded before the attachment check so that, with no view attached, it
        // stays queued for replay; afterApply is reached only after live delivery, which is when a
        // one-shot strategy drops it.
        NotificationsViewState.SetNextItemCommand command = new NotificationsViewState.SetNextItemCommand(position);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        // Every attached view receives the call directly here rather than through command.apply.
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showItemRemoved(position);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showNotificationCount(int messagesCount) {
        NotificationsViewState.ShowCountMessagesCommand command = new NotificationsViewState.ShowCountMessagesCommand(messagesCount);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showNotificationCount(messagesCount);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setUnreadCount(int countMessage) {
        // The unread count travels in SetBackgroundColorCommand's color field; under
        // AddToEndSingleStrategy only the latest count stays queued, so calls with 5 and then 2
        // leave just the 2 to replay.
        NotificationsViewState.SetBackgroundColorCommand command = new NotificationsViewState.SetBackgroundColorCommand(countMessage);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.setUnreadCount(countMessage);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMessages(List<NotificationMessageDTO> messages) {
        // Only the newest list stays in the queue, so a reattached view redraws from the last list
        // rather than from each earlier one; the command holds the same list reference it was
        // given.
        NotificationsViewState.ShowMessagesCommand command = new NotificationsViewState.ShowMessagesCommand(messages);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showMessages(messages);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        NotificationsViewState.ShowErrorCommand command = new NotificationsViewState.ShowErrorCommand(message);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showError(message);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // Show and hide both use the tag "loading" with ReplaceSameTagStrategy, so which of the
        // two stays queued is decided by that strategy's handling of the shared tag.
        NotificationsViewState.ShowLoadingCommand command = new NotificationsViewState.ShowLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showLoading();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        NotificationsViewState.HideLoadingCommand command = new NotificationsViewState.HideLoadingCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.hideLoading();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showContent() {
        // showContent is recorded as CloseDialogCommand with tag "closeDialog"; being one-shot, it
        // is not replayed after delivery.
        NotificationsViewState.CloseDialogCommand command = new NotificationsViewState.CloseDialogCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showContent();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showEmptyState() {
        // showEmptyState travels as HideCountMessagesCommand and is likewise applied only once.
        NotificationsViewState.HideCountMessagesCommand command = new NotificationsViewState.HideCountMessagesCommand();
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showEmptyState();
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String url) {
        // The url argument is carried as OpenUrlCommand and handed back to showMessage; one-shot,
        // so reattaching does not repeat it.
        NotificationsViewState.OpenUrlCommand command = new NotificationsViewState.OpenUrlCommand(url);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.showMessage(url);
        }
        this.viewCommands.afterApply(command);
    }

    @Override
    public void setRefreshing(boolean visibilityShowButton) {
        // setRefreshing is recorded as SetNotShowButtonVisibilityCommand with tag
        // "visibilityNotShowButton"; the last flag set is the one a newly attached view receives.
        NotificationsViewState.SetNotShowButtonVisibilityCommand command = new NotificationsViewState.SetNotShowButtonVisibilityCommand(visibilityShowButton);
        this.viewCommands.beforeApply(command);
        if (this.hasNotView()) {
            return;
        }
        Iterator iterator = this.views.iterator();
        while (iterator.hasNext()) {
            NotificationView view = (NotificationView)iterator.next();
            view.setRefreshing(visibilityShowButton);
        }
        this.viewCommands.afterApply(command);
    }

    public class ShowMessagesCommand extends ViewCommand<NotificationView> {
        public final List<NotificationMessageDTO> messages;

        /**
         * A new command is built on every call; this same instance is queued and, for a view that
         * attaches later, applied through apply below.
         */
        public ShowMessagesCommand(List<NotificationMessageDTO> messages) {
            // AddToEndSingleStrategy removes any earlier ShowMessagesCommand before queuing this
            // one.
            super("showMessages", AddToEndSingleStrategy.class);
            this.messages = messages;
        }

        /**
         * Replay path: Moxy calls apply on a view that attaches after the call, which is why each
         * command keeps its argument in a field.
         */
        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showMessages(this.messages);
        }
    }

    public class CloseDialogCommand extends ViewCommand<NotificationView> {
        public CloseDialogCommand() {
            super("closeDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showContent();
        }
    }

    /**
     * One-shot, so a removal is applied once and is not replayed on reattach.
     */
    public class SetNextItemCommand extends ViewCommand<NotificationView> {
        /**
         * Position of the removed item, passed unchanged to showItemRemoved.
         */
        public final int position;

        public SetNextItemCommand(int position) {
            super("setNextItem", OneExecutionStateStrategy.class);
            this.position = position;
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showItemRemoved(this.position);
        }
    }

    public class HideCountMessagesCommand extends ViewCommand<NotificationView> {
        public HideCountMessagesCommand() {
            super("hideCountMessages", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showEmptyState();
        }
    }

    public class ShowCountMessagesCommand extends ViewCommand<NotificationView> {
        /**
         * A count that is applied once and is not kept after delivery, unlike the unread count,
         * which stays queued.
         */
        public final int count;

        public ShowCountMessagesCommand(int messagesCount) {
            super("showCountMessages", OneExecutionStateStrategy.class);
            this.count = messagesCount;
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showNotificationCount(this.count);
        }
    }

    public class OpenUrlCommand extends ViewCommand<NotificationView> {
        public final String url;

        public OpenUrlCommand(String url) {
            super("openUrl", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showMessage(this.url);
        }
    }

    public class SetBackgroundColorCommand extends ViewCommand<NotificationView> {
        public final int color;

        public SetBackgroundColorCommand(int color) {
            super("setBackgroundColor", AddToEndSingleStrategy.class);
            this.color = color;
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.setUnreadCount(this.color);
        }
    }

    public class SetNotShowButtonVisibilityCommand extends ViewCommand<NotificationView> {
        public final boolean visible;

        public SetNotShowButtonVisibilityCommand(boolean visible) {
            super("visibilityNotShowButton", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.setRefreshing(this.visible);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<NotificationView> {
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<NotificationView> {
        public HideLoadingCommand() {
            // Same tag as ShowLoadingCommand, so show and hide are grouped under the one "loading"
            // tag.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<NotificationView> {
        public final String message;

        public ShowErrorCommand(String message) {
            // Errors are shown once; a view that attaches later sees the error only if no view was
            // attached when it was raised.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(NotificationView mvpView) {
            mvpView.showError(this.message);
        }
    }
}
