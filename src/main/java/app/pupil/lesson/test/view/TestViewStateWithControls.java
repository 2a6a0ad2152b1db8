/*
 * Records every call on the test view as a Moxy command and replays commands to views that attach
 * later, so the test screen can be rebuilt after recreation. Each method builds its command, hands
 * it to the command queue before checking for views, then calls the attached views directly and
 * reports the command as applied. Opening a test and showing the finish use a one-execution
 * strategy, so they run once and are not replayed; the other four keep their latest value for the
 * next view that attaches.
 */
package app.pupil.lesson.test.view;

import app.pupil.lesson.event.TryingToPreserveActivityState;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.TestSavedState;
import ru.talrilix.school.library.model.muc.commands.TestControl;

public class TestViewStateWithControls extends MvpViewState<TestView> implements TestView {
    @Override
    public void showContentEntry(ContentEntry contentEntry, TestSavedState testState) {
        final OpenTestCommand command = new OpenTestCommand(contentEntry, testState);
        // Queued before the view check so that, with no view attached, the open request waits for
        // the next view rather than being lost.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (final TestView view : views) {
            view.showContentEntry(contentEntry, testState);
        }
        // For this one-execution command, afterApply drops it from the queue, so the test is not
        // opened again when a view reattaches.
        viewCommands.afterApply(command);
    }

    @Override
    public void hideTest() {
        final DisableTestStartCommand command = new DisableTestStartCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (final TestView view : views) {
            view.hideTest();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTestControl(TestControl command) {
        // The queued command holds the same TestControl that is passed to the attached views, so a
        // later view is replayed the latest control received.
        final SetStartCommandForPupilTest commandForPupilTest = new SetStartCommandForPupilTest(command);
        viewCommands.beforeApply(commandForPupilTest);
        if (hasNotView()) {
            return;
        }
        for (final TestView view : views) {
            view.showTestControl(command);
        }
        viewCommands.afterApply(commandForPupilTest);
    }

    @Override
    public void showTestState(final TryingToPreserveActivityState.ConnectionProblem state) {
        // Only the latest connection problem is kept, so a view attaching during reconnection sees
        // the current problem rather than every earlier one in turn.
        final ShowModalProgressCommand command = new ShowModalProgressCommand(state);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (final TestView view : views) {
            view.showTestState(state);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showTestLesson(LessonConduction lessonConduction) {
        final InitModalDialogCommand command = new InitModalDialogCommand(lessonConduction);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (final TestView view : views) {
            view.showTestLesson(lessonConduction);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showFinish() {
        // Uses a one-execution command, so the finish screen is shown once and not repeated when
        // the view is recreated.
        ShowUnableToOpenDatfTestCommand showCommand = new ShowUnableToOpenDatfTestCommand();
        viewCommands.beforeApply(showCommand);
        if (hasNotView()) {
            return;
        }
        for (final TestView view : views) {
            view.showFinish();
        }

        viewCommands.afterApply(showCommand);
    }

    public class ShowUnableToOpenDatfTestCommand extends ViewCommand<TestView> {
        public ShowUnableToOpenDatfTestCommand() {
            super("showUnableToOpenDatfTest", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(TestView mvpView) {
                mvpView.showFinish();
        }
    }

    public class ShowModalProgressCommand extends ViewCommand<TestView> {
        public final TryingToPreserveActivityState.ConnectionProblem progress;

        public ShowModalProgressCommand(final TryingToPreserveActivityState.ConnectionProblem progress) {
            super("showModalProgress", AddToEndSingleStrategy.class);
            this.progress = progress;
        }


        @Override
        public void apply(TestView mvpView) {
            mvpView.showTestState(progress);
        }
    }

    public class OpenTestCommand extends ViewCommand<TestView> {
        public final ContentEntry entry;
        public final TestSavedState state;

        public OpenTestCommand(final ContentEntry entry, final TestSavedState state) {
            super("openTest", OneExecutionStateStrategy.class);
            this.entry = entry;
            this.state = state;
        }

        @Override
        public void apply(TestView mvpView) {
            mvpView.showContentEntry(entry, state);
        }
    }

    public class DisableTestStartCommand extends ViewCommand<TestView> {
        public DisableTestStartCommand() {
            // The string is the command's tag; with AddToEndSingleStrategy a later hide replaces
            // an earlier one still waiting in the queue.
            super("disableTestStartFromLesson", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TestView mvpView) {
            mvpView.hideTest();
        }
    }

    public class SetStartCommandForPupilTest extends ViewCommand<TestView> {
        public final TestControl control;

        public SetStartCommandForPupilTest(final TestControl command) {
            super("setStartCommandForPupilTestFragement", AddToEndSingleStrategy.class);
            this.control = command;
        }

        @Override
        public void apply(final TestView mvpView) {
            mvpView.showTestControl(control);
        }
    }

    public class InitModalDialogCommand extends ViewCommand<TestView> {
        public final LessonConduction conduction;

        public InitModalDialogCommand(LessonConduction initConduction) {
            // Keeps the lesson conduction so a view attaching later is initialised with the most
            // recent lesson passed to showTestLesson.
            super("initModalDialogController", AddToEndSingleStrategy.class);
            this.conduction = initConduction;
        }

        @Override
        public void apply(final TestView mvpView) {
            mvpView.showTestLesson(conduction);
        }

    }

}
