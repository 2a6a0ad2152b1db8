/*
 * Records each call on HomeworkScenarioView as a Moxy ViewCommand and passes it on to every
 * attached view, keeping the queue so that views attaching later get the recorded calls replayed.
 * Every method follows one order: build the command, let beforeApply queue it under its strategy,
 * stop if no view is attached, call the matching method on each view, then run afterApply. Item
 * lists, preselected items and progress use AddToEndSingleStrategy, which keeps the latest command
 * of each class. Messages and dialog closing use OneExecutionStateStrategy, so each is delivered
 * once and then dropped. Command class names and tags differ from the view methods they replay;
 * for example, ShowErrorCommand replays showMessage.
 */
package app.homework.materials.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.homework.core.model.HomeworkMaterialDTO;

public class HomeworkMaterialsViewState extends MvpViewState<HomeworkScenarioView> implements HomeworkScenarioView {

    @Override
    public void showItems(List<HomeworkMaterialDTO> allScenario) {
        // showItems and replaceItems use different command classes, so both stay queued and replay
        // in queue order. For example, showItems(A) then replaceItems(B) replays A then B, but a
        // later showItems(C) moves to the end and replays B then C.
        OnScenariosLoadedCommand command = new OnScenariosLoadedCommand(allScenario);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.showItems(allScenario);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void replaceItems(List<HomeworkMaterialDTO> filteredScenario) {
        // Holds the list by reference, so changes made to it before replay are visible when it is
        // reapplied.
        ShowFilteredScenarioCommand command = new ShowFilteredScenarioCommand(filteredScenario);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.replaceItems(filteredScenario);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String message) {
        // While no view is attached the message stays queued and is shown once on the next attach;
        // after one apply, afterApply removes it.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.showMessage(message);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showProgress() {
        // Progress show and hide are separate classes, so each keeps its own latest entry. Their
        // queue order decides which runs last on replay: show, hide, show leaves [hide, show], so
        // progress ends up visible.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.showProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideProgress() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void closeDialog() {
        // A close issued with no view attached is applied once when a view attaches and then
        // removed, so a later reattach does not close the dialog again.
        CloseDialogCommand command = new CloseDialogCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.closeDialog();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initAdapter(List<HomeworkMaterialDTO> preselectedItems) {
        // Recorded as ShowPreselectItemsCommand; only the newest preselection is kept for replay.
        ShowPreselectItemsCommand command = new ShowPreselectItemsCommand(preselectedItems);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (HomeworkScenarioView view : views) {
            view.initAdapter(preselectedItems);
        }

        viewCommands.afterApply(command);
    }

    public class ShowErrorCommand extends ViewCommand<HomeworkScenarioView> {
        /**
         * Held so that a deferred apply delivers the same text to showMessage.
         */
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.showMessage(message);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<HomeworkScenarioView> {
        public ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.showProgress();
        }
    }

    public class HideLoadingCommand extends ViewCommand<HomeworkScenarioView> {
        public HideLoadingCommand() {
            super("hideLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.hideProgress();
        }
    }

    /**
     * Tag onScenariosLoaded; replays showItems with the stored list.
     */
    public class OnScenariosLoadedCommand extends ViewCommand<HomeworkScenarioView> {

        public final List<HomeworkMaterialDTO> scenarios;

        public OnScenariosLoadedCommand(List<HomeworkMaterialDTO> scenarios) {
            super("onScenariosLoaded", AddToEndSingleStrategy.class);
            this.scenarios = scenarios;
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.showItems(scenarios);
        }
    }

    /**
     * Replays initAdapter with the preselected list under the tag showPreselectItems.
     */
    public class ShowPreselectItemsCommand extends ViewCommand<HomeworkScenarioView> {
        public final List<HomeworkMaterialDTO> preselectedItems;

        public ShowPreselectItemsCommand(List<HomeworkMaterialDTO> preselectedItems) {
            super("showPreselectItems", AddToEndSingleStrategy.class);
            this.preselectedItems = preselectedItems;
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.initAdapter(preselectedItems);
        }
    }

    public class ShowFilteredScenarioCommand extends ViewCommand<HomeworkScenarioView> {
        /**
         * Replays replaceItems with the stored list under the tag showFilteredScenario.
         */
        public final List<HomeworkMaterialDTO> filteredScenarios;

        public ShowFilteredScenarioCommand(List<HomeworkMaterialDTO> filteredScenarios) {
            super("showFilteredScenario", AddToEndSingleStrategy.class);
            this.filteredScenarios = filteredScenarios;
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.replaceItems(filteredScenarios);
        }
    }

    /**
     * Carries no data and is dropped after its first apply, unlike the list commands, which stay
     * queued.
     */
    public class CloseDialogCommand extends ViewCommand<HomeworkScenarioView> {
        public CloseDialogCommand() {
            super("closeDialog", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(HomeworkScenarioView mvpView) {
            mvpView.closeDialog();
        }
    }


}
