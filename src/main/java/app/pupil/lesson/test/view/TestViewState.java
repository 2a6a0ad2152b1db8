/*
 * Queues the answer-state update for test progress views so that a view attached later still
 * receives it, and forwards it at once to any views already attached.
 */
package app.pupil.lesson.test.view;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class TestViewState extends MvpViewState<TestProgressView> implements TestProgressView {

    @Override
    public void showAnswerState(boolean isRight, int numberOfRight) {
        UpdateCirclesCommand command = new UpdateCirclesCommand(isRight, numberOfRight);
        // Registered before the no-view check, so the command is kept for replay even when nothing
        // is attached.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }

        for (TestProgressView view : views) {
            view.showAnswerState(isRight, numberOfRight);
        }
        viewCommands.afterApply(command);
    }

    public class UpdateCirclesCommand extends ViewCommand<TestProgressView> {
        public final boolean isRight;
        public final int numberOfRight;

        public UpdateCirclesCommand(boolean isRight, int numberOfRight) {
            // AddToEndSingleStrategy keeps only the latest queued command of this kind, so a
            // reattached view gets the last answer state, not the whole history.
            super("updateCircles", AddToEndSingleStrategy.class);
            this.isRight = isRight;
            this.numberOfRight = numberOfRight;
        }

        @Override
        public void apply(TestProgressView mvpView) {
            mvpView.showAnswerState(isRight, numberOfRight);
        }
    }

}
