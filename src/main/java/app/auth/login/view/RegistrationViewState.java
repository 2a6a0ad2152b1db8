/*
 * Moxy view state for PhoneErrorView with one method. showPhoneError is recorded as a
 * LoadRegistrationUrlCommand and passed to each attached view. afterApply then removes it, because
 * the command uses OneExecutionStateStrategy.
 */
package app.auth.login.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class RegistrationViewState extends MvpViewState<PhoneErrorView> implements PhoneErrorView {
    @Override
    public void showPhoneError(final String registrationUrl) {
        final ViewCommand<PhoneErrorView> loadRegistrationUrlCommand
                = new LoadRegistrationUrlCommand(registrationUrl);

        // Queued first so that, with no view attached, the registrationUrl waits and is delivered
        // once on the next attach.
        viewCommands.beforeApply(loadRegistrationUrlCommand);

        if (hasNotView()) {
            return;
        }

        for (PhoneErrorView phoneErrorView : views) {
            phoneErrorView.showPhoneError(registrationUrl);
        }

        viewCommands.afterApply(loadRegistrationUrlCommand);
    }

    public class LoadRegistrationUrlCommand extends ViewCommand<PhoneErrorView> {
        /**
         * Holds the registrationUrl given to showPhoneError.
         */
        public final String registrationUrl;

        public LoadRegistrationUrlCommand(String registrationUrl) {
            super("loadRegistrationUrl", OneExecutionStateStrategy.class);
            this.registrationUrl = registrationUrl;
        }

        @Override
        public void apply(PhoneErrorView mvpView) {
            mvpView.showPhoneError(registrationUrl);
        }
    }
}
