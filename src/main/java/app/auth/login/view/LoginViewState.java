/*
 * Moxy view state for AuthView. Every view method builds a command holding its arguments and
 * queues it with viewCommands.beforeApply. It stops there when no view is attached; otherwise it
 * calls the same method on each attached view and then calls afterApply. The strategy named in
 * each command's constructor decides what stays queued for replay on reattach. The twelve
 * OneExecutionStateStrategy commands run once, and the five AddToEndSingleStrategy commands keep
 * only their latest instance. The two loading commands share the tag "loading" under
 * ReplaceSameTagStrategy. Each command's apply calls back the method that created it.
 */
package app.auth.login.view;

import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class LoginViewState extends MvpViewState<AuthView> implements AuthView {
    @Override
    public void showError5(final String login) {
        final ViewCommand<AuthView> onLoggedOnCommand = new OnLoggedOnCommand(login);
        // beforeApply comes before the hasNotView check, as in every method of this class, so a
        // call made while no view is attached is still queued. The early return skips only the
        // direct delivery and afterApply.
        viewCommands.beforeApply(onLoggedOnCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showError5(login);
        }

        // For this one-shot command afterApply removes it from the queue, so the login reaches
        // attached views now and is not replayed on a later attach.
        viewCommands.afterApply(onLoggedOnCommand);
    }

    @Override
    public void hideProgress() {
        ViewCommand<AuthView> exitLibraryWithErrorCommand = new ExitLibraryWithErrorCommand();
        // AddToEndSingleStrategy removes any earlier ExitLibraryWithErrorCommand before adding
        // this one, so at most one hideProgress call waits for replay.
        viewCommands.beforeApply(exitLibraryWithErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.hideProgress();
        }

        // Under the single-instance strategy afterApply leaves the command queued, so views
        // attaching later also receive hideProgress.
        viewCommands.afterApply(exitLibraryWithErrorCommand);
    }

    @Override
    public void setLoading(final boolean isActive) {
        // Only the newest value stays queued. For example, setLoading(true) then setLoading(false)
        // while detached leaves one command with visible false, so the reattached view gets
        // setLoading(false) alone.
        ViewCommand<AuthView> setChangingRoleProgressVisibilityCommand
                = new SetChangingRoleProgressVisibilityCommand(isActive);
        viewCommands.beforeApply(setChangingRoleProgressVisibilityCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.setLoading(isActive);
        }

        viewCommands.afterApply(setChangingRoleProgressVisibilityCommand);
    }

    @Override
    public void showRoutes(final String title, final int... roleIdentifiers) {
        // roleIdentifiers is an int array (empty when the caller passes no ids), and the command
        // keeps that same array as roles for its single replay.
        final ViewCommand<AuthView> showDialogOnTimeIsSetCommand
                = new ShowDialogOnTimeIsSetCommand(title, roleIdentifiers);
        viewCommands.beforeApply(showDialogOnTimeIsSetCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showRoutes(title, roleIdentifiers);
        }

        viewCommands.afterApply(showDialogOnTimeIsSetCommand);
    }

    @Override
    public void showLoadError(final int errorCode, final Throwable err) {
        // Keeps only the latest errorCode and Throwable pair, so two load errors raised while
        // detached replay as one showLoadError carrying the second error.
        ViewCommand<AuthView> onNewLoginAttemptCommand = new OnNewLoginAttemptCommand(errorCode, err);
        viewCommands.beforeApply(onNewLoginAttemptCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showLoadError(errorCode, err);
        }

        viewCommands.afterApply(onNewLoginAttemptCommand);
    }

    @Override
    public void showLoginScreen() {
        ViewCommand<AuthView> openTermOfUseCommand = new OpenTermOfUseCommand();
        // One-shot: delivered now if a view is attached, otherwise held until the next attach and
        // then dropped.
        viewCommands.beforeApply(openTermOfUseCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showLoginScreen();
        }

        viewCommands.afterApply(openTermOfUseCommand);
    }

    @Override
    public void showSuccess() {
        ViewCommand<AuthView> showNoAvailableRolesDialogCommand = new ShowNoAvailableRolesDialogCommand();
        // showSuccess is one-shot as well, so a view that attaches after it has been delivered
        // does not receive it again.
        viewCommands.beforeApply(showNoAvailableRolesDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showSuccess();
        }

        viewCommands.afterApply(showNoAvailableRolesDialogCommand);
    }

    @Override
    public void showProgress() {
        ViewCommand<AuthView> hideSoftInputCommand = new HideSoftInputCommand();
        // Unlike setLoading and setBlocked, showProgress is queued one-shot, so progress shown
        // earlier is not restored when a new view attaches.
        viewCommands.beforeApply(hideSoftInputCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showProgress();
        }

        viewCommands.afterApply(hideSoftInputCommand);
    }

    @Override
    public void hideKeyboard() {
        ViewCommand<AuthView> requestPasswordBoxFocusCommand = new RequestPasswordBoxFocusCommand();
        // hideKeyboard is one-shot and is replayed at most once, to the first view attached after
        // a detached call.
        viewCommands.beforeApply(requestPasswordBoxFocusCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.hideKeyboard();
        }

        viewCommands.afterApply(requestPasswordBoxFocusCommand);
    }

    @Override
    public void showError(final String message) {
        // LoadingView shows errors once, so the command is dropped by afterApply and not replayed.
        final ViewCommand<AuthView> showErrorCommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showError(message);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showLoading() {
        final ViewCommand<AuthView> showLoadingCommand = new ShowLoadingCommand();
        // ShowLoadingCommand and HideLoadingCommand share the tag "loading" and
        // ReplaceSameTagStrategy. What the queue keeps between this call and a later hideLoading
        // is therefore decided by that strategy's handling of the shared tag.
        viewCommands.beforeApply(showLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showLoading();
        }

        // The loading command goes to afterApply like every other; whether it remains queued is up
        // to ReplaceSameTagStrategy.
        viewCommands.afterApply(showLoadingCommand);
    }

    @Override
    public void hideLoading() {
        final ViewCommand<AuthView> hideLoadingCommand = new HideLoadingCommand();
        // Uses the same "loading" tag and strategy as showLoading; see that method for how the
        // pair interact in the queue.
        viewCommands.beforeApply(hideLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.hideLoading();
        }

        viewCommands.afterApply(hideLoadingCommand);
    }

    @Override
    public void showRetry() {
        final ViewCommand<AuthView> openUchebnikAuthViewCommand = new OpenUchebnikAuthViewCommand();
        // showRetry is one-shot, so a retry prompt raised while detached appears once on the next
        // attach and never again.
        viewCommands.beforeApply(openUchebnikAuthViewCommand);
        if (hasNotView()) {
            return;
        }
        for (AuthView authView : views) {
            authView.showRetry();
        }

        viewCommands.afterApply(openUchebnikAuthViewCommand);
    }

    @Override
    public void finishAuth() {
        ViewCommand<AuthView> openRegistrationViewCommand = new OpenRegistrationViewCommand();
        // finishAuth is one-shot. A second call while detached queues a second command, and both
        // are replayed in order on attach.
        viewCommands.beforeApply(openRegistrationViewCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.finishAuth();
        }

        viewCommands.afterApply(openRegistrationViewCommand);
    }

    @Override
    public void showAccount(final String message, final int iconResId, final boolean canBeCanceled) {
        // message, iconResId and canBeCanceled travel in one command, so a replayed showAccount
        // reproduces the exact combination the caller passed.
        ViewCommand<AuthView> showSimpleMessageDialogCommand
                = new ShowSimpleMessageDialogCommand(message, iconResId, canBeCanceled);
        viewCommands.beforeApply(showSimpleMessageDialogCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showAccount(message, iconResId, canBeCanceled);
        }

        viewCommands.afterApply(showSimpleMessageDialogCommand);
    }

    @Override
    public void hideProgressDialog() {
        ViewCommand<AuthView> showLoginContentCommand = new ShowLoginContentCommand();
        // AddToEndSingleStrategy keeps just one ShowLoginContentCommand, so repeated
        // hideProgressDialog calls while detached replay once.
        viewCommands.beforeApply(showLoginContentCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.hideProgressDialog();
        }

        viewCommands.afterApply(showLoginContentCommand);
    }

    @Override
    public void clearError() {
        ViewCommand<AuthView> openLoginHelpCommand = new OpenLoginHelpCommand();
        // clearError is one-shot; after delivery nothing of it remains in the queue.
        viewCommands.beforeApply(openLoginHelpCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.clearError();
        }

        viewCommands.afterApply(openLoginHelpCommand);
    }

    @Override
    public void setBlocked(final boolean inProgress) {
        ViewCommand<AuthView> onInProgressChangedCommand = new OnInProgressChangedCommand(inProgress);
        // As with setLoading, the last flag wins: setBlocked(true) then setBlocked(false) while
        // detached replays only setBlocked(false).
        viewCommands.beforeApply(onInProgressChangedCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.setBlocked(inProgress);
        }

        viewCommands.afterApply(onInProgressChangedCommand);
    }

    @Override
    public void showNetworkError() {
        ViewCommand<AuthView> requestLoginBoxFocusCommand = new RequestLoginBoxFocusCommand();
        // showNetworkError is one-shot, so a network error raised with no view attached is shown
        // once by the next view to attach.
        viewCommands.beforeApply(requestLoginBoxFocusCommand);

        if (hasNotView()) {
            return;
        }

        for (AuthView authView : views) {
            authView.showNetworkError();
        }

        viewCommands.afterApply(requestLoginBoxFocusCommand);
    }

    /**
     * No arguments: replay just calls hideLoading, under the tag it shares with
     * ShowLoadingCommand.
     */
    public class HideLoadingCommand extends ViewCommand<AuthView> {
        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<AuthView> {
        public final String message;

        /**
         * Package-private constructor, unlike the other commands here, so only code in
         * app.auth.login.view can create one.
         */
        ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showError(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<AuthView> {
        /**
         * Takes no state: replay only calls showLoading, under the shared "loading" tag.
         */
        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showLoading();
        }
    }

    public class SetChangingRoleProgressVisibilityCommand extends ViewCommand<AuthView> {
        /**
         * Holds the isActive flag passed to setLoading.
         */
        public final boolean visible;

        public SetChangingRoleProgressVisibilityCommand(boolean visible) {
            super("setChangingRoleProgressVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.setLoading(visible);
        }
    }

    public class OnLoggedOnCommand extends ViewCommand<AuthView> {
        /**
         * Holds the login passed to showError5 for its one replay.
         */
        public final String login;

        public OnLoggedOnCommand(String login) {
            super("onLoggedOn", OneExecutionStateStrategy.class);
            this.login = login;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showError5(login);
        }
    }

    public class OnInProgressChangedCommand extends ViewCommand<AuthView> {
        /**
         * Holds the inProgress flag of the latest queued setBlocked call.
         */
        public final boolean inProgress;

        public OnInProgressChangedCommand(boolean inProgress) {
            super("onInProgressChanged", AddToEndSingleStrategy.class);
            this.inProgress = inProgress;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.setBlocked(inProgress);
        }
    }

    public class OnNewLoginAttemptCommand extends ViewCommand<AuthView> {
        public final int errorCode;
        /**
         * exception holds the err passed to showLoadError, stored as given.
         */
        public final Throwable exception;

        public OnNewLoginAttemptCommand(int errorCode, Throwable exception) {
            super("onNewLoginAttempt", AddToEndSingleStrategy.class);
            this.errorCode = errorCode;
            this.exception = exception;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showLoadError(errorCode, exception);
        }
    }

    public class ShowDialogOnTimeIsSetCommand extends ViewCommand<AuthView> {
        public final String dialogTitle;
        /**
         * dialogTitle and roles hold the title and roleIdentifiers from showRoutes.
         */
        public final int[] roles;

        public ShowDialogOnTimeIsSetCommand(String dialogTitle, int[] roles) {
            super("showDialogOnTimeIsSet", OneExecutionStateStrategy.class);
            this.dialogTitle = dialogTitle;
            this.roles = roles;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showRoutes(dialogTitle, roles);
        }
    }

    /**
     * Holds all three showAccount arguments so the replay repeats the call exactly.
     */
    public class ShowSimpleMessageDialogCommand extends ViewCommand<AuthView> {
        public final String message;
        public final int iconResId;
        public final boolean canBeCanceled;

        public ShowSimpleMessageDialogCommand(String message, int iconResId, boolean canBeCanceled) {
            super("showSimpleMessageDialog", OneExecutionStateStrategy.class);
            this.message = message;
            this.iconResId = iconResId;
            this.canBeCanceled = canBeCanceled;
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showAccount(message, iconResId, canBeCanceled);
        }
    }

    /**
     * No fields: showSuccess takes no arguments, so replay needs only the call.
     */
    public class ShowNoAvailableRolesDialogCommand extends ViewCommand<AuthView> {
        public ShowNoAvailableRolesDialogCommand() {
            super("showNoAvailableRolesDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showSuccess();
        }
    }

    /**
     * Replays showProgress once and carries no state.
     */
    public class HideSoftInputCommand extends ViewCommand<AuthView> {
        public HideSoftInputCommand() {
            super("hideSoftInput", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showProgress();
        }
    }

    /**
     * Replays hideKeyboard once and carries no state.
     */
    public class RequestPasswordBoxFocusCommand extends ViewCommand<AuthView> {
        public RequestPasswordBoxFocusCommand() {
            super("requestPasswordBoxFocus", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideKeyboard();
        }
    }

    /**
     * Replays showNetworkError once and carries no state.
     */
    public class RequestLoginBoxFocusCommand extends ViewCommand<AuthView> {
        public RequestLoginBoxFocusCommand() {
            super("requestLoginBoxFocus", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showNetworkError();
        }
    }

    /**
     * Replays hideProgressDialog; the single-instance strategy keeps at most one of these queued.
     */
    public class ShowLoginContentCommand extends ViewCommand<AuthView> {
        public ShowLoginContentCommand() {
            super("showLoginContent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideProgressDialog();
        }
    }

    /**
     * Replays hideProgress; at most one of these is queued at a time.
     */
    public class ExitLibraryWithErrorCommand extends ViewCommand<AuthView> {
        public ExitLibraryWithErrorCommand() {
            super("exitLibraryWithError", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Replays showLoginScreen once.
     */
    public class OpenTermOfUseCommand extends ViewCommand<AuthView> {
        public OpenTermOfUseCommand() {
            super("openTermOfUse", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showLoginScreen();
        }
    }

    /**
     * Replays clearError once.
     */
    public class OpenLoginHelpCommand extends ViewCommand<AuthView> {
        public OpenLoginHelpCommand() {
            super("openLoginHelp", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.clearError();
        }
    }

    /**
     * Replays finishAuth once.
     */
    public class OpenRegistrationViewCommand extends ViewCommand<AuthView> {
        public OpenRegistrationViewCommand() {
            super("openRegistrationView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.finishAuth();
        }
    }

    /**
     * Replays showRetry once.
     */
    public class OpenUchebnikAuthViewCommand extends ViewCommand<AuthView> {
        public OpenUchebnikAuthViewCommand() {
            super("openUchebnikAuthView", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(AuthView mvpView) {
            mvpView.showRetry();
        }
    }
}
