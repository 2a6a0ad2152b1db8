/*
 * Moxy view state for SessionView. Each of its three methods records a command, forwards the call
 * to every attached view, then hands the command back to viewCommands. All three commands use
 * OneExecutionStateStrategy. A call made while no view is attached stays queued and is replayed
 * once on the next attach. A call delivered directly is removed from the queue in afterApply.
 */
package app.auth.login.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO;

public class AuthViewState extends MvpViewState<SessionView> implements SessionView {
    @Override
    public void showEmailError(final String imagePath) {
        final ViewCommand<SessionView> loadAuthUrlCommand = new LoadAuthUrlCommand(imagePath);
        // Queue before the hasNotView check, so the early return leaves the command waiting for
        // the next view instead of losing the imagePath.
        viewCommands.beforeApply(loadAuthUrlCommand);

        if (hasNotView()) {
            return;
        }

        for (SessionView view : views) {
            view.showEmailError(imagePath);
        }

        viewCommands.afterApply(loadAuthUrlCommand);
    }

    @Override
    public void showToken(final String token) {
        // ShowErrorCommand stores the token in its imagePath field and replays it through
        // showToken.
        final ViewCommand<SessionView> showErrorCommand
                = new ShowErrorCommand(token);

        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (SessionView view : views) {
            view.showToken(token);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void onSessionLoaded(final SessionDTO sessionDTO) {
        final ViewCommand<SessionView> successCommand = new SuccessCommand(sessionDTO);
        // Same order as above: the command is queued first, so a session loaded while detached
        // still reaches the next view that attaches.
        viewCommands.beforeApply(successCommand);

        if (hasNotView()) {
            return;
        }

        for (SessionView view : views) {
            view.onSessionLoaded(sessionDTO);
        }

        viewCommands.afterApply(successCommand);
    }

    public class LoadAuthUrlCommand extends ViewCommand<SessionView> {
        public final String imagePath;

        public LoadAuthUrlCommand(String imagePath) {
            super("loadAuthUrl", OneExecutionStateStrategy.class);
            this.imagePath = imagePath;
        }

        @Override
        public void apply(SessionView mvpView) {
            mvpView.showEmailError(imagePath);
        }
    }

    public class ShowErrorCommand extends ViewCommand<SessionView> {
        public final String imagePath;

        public ShowErrorCommand(String imagePath) {
            super("showError", OneExecutionStateStrategy.class);
            this.imagePath = imagePath;
        }

        @Override
        public void apply(SessionView mvpView) {
            mvpView.showToken(imagePath);
        }
    }

    public class SuccessCommand extends ViewCommand<SessionView> {
        /**
         * Holds the SessionDTO reference passed to onSessionLoaded until a view applies it.
         */
        public final SessionDTO sessionDTO;

        public SuccessCommand(SessionDTO sessionDTO) {
            super("success", OneExecutionStateStrategy.class);
            this.sessionDTO = sessionDTO;
        }

        @Override
        public void apply(SessionView mvpView) {
            mvpView.onSessionLoaded(sessionDTO);
        }
    }
}
