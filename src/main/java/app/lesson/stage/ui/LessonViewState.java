/*
 * Buffers and forwards TestStagesView calls through Moxy's view-state mechanism, so a view that
 * attaches later still gets the state it missed. Each interface method wraps its arguments in a
 * ViewCommand and hands it to viewCommands.beforeApply, where the command's strategy records it.
 * The method then returns early if no view is attached; otherwise it calls the same method on
 * every attached view and finally afterApply. When a view attaches, MvpViewState replays the kept
 * commands through each command's apply, which calls the matching view method again with the
 * stored arguments.
 */
package app.lesson.stage.ui;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;

import ru.talrilix.school.library.model.ChildInfo;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

/**
 * views (the attached TestStagesView instances) and viewCommands (the queue kept for replay) are
 * both inherited from MvpViewState.
 */
public class LessonViewState extends MvpViewState<TestStagesView> implements TestStagesView {

    @Override
    public void showChildInfo(List<ChildInfo> childInfo) {
        ChildInfoObtainedCommand command = new ChildInfoObtainedCommand(childInfo);
        // The command is recorded first, so its strategy keeps it even when no view is attached
        // and the method returns early.
        viewCommands.beforeApply(command);

        // With no view attached nothing is shown now; the recorded command is applied once a view
        // attaches.
        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.showChildInfo(childInfo);
        }

        // afterApply lets the command's strategy remove it after delivery; every other method
        // below repeats this same sequence.
        viewCommands.afterApply(command);
    }

    @Override
    public void showGeneratedVariants(List<? extends GeneratedVariant> variants) {
        VariantsLoadedCommand command = new VariantsLoadedCommand(variants);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.showGeneratedVariants(variants);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onVariantsDistributed() {
        StartEventObtainedCommand command = new StartEventObtainedCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.onVariantsDistributed();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setGeneratedVariantsId(int variantsId) {
        VariantsGeneratedCommand command = new VariantsGeneratedCommand(variantsId);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.setGeneratedVariantsId(variantsId);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSpecification(Specification spec, boolean isAdaptive) {
        SpecLoadedCommand command = new SpecLoadedCommand(spec, isAdaptive);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.showSpecification(spec, isAdaptive);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void disableDistributeButton() {
        DisableDistributeButtonCommand command = new DisableDistributeButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.disableDistributeButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void onTestingFinished() {
        DistributionPutCommand command = new DistributionPutCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.onTestingFinished();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String errorMsg) {
        ShowErrorCommand command = new ShowErrorCommand(errorMsg);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.showError(errorMsg);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (TestStagesView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Under AddToEndSingleStrategy only the newest command of this class stays, at the end of the
     * queue, so a view that attaches later sees only the latest specification.
     */
    public class SpecLoadedCommand extends ViewCommand<TestStagesView> {
        public final Specification specification;
        /**
         * Holds the isAdaptive argument of showSpecification.
         */
        public final boolean flag;

        public SpecLoadedCommand(Specification spec, boolean isAdaptive) {
            super("onSpecLoaded", AddToEndSingleStrategy.class);

            this.specification = spec;
            this.flag = isAdaptive;
        }

        /**
         * Called on replay with an attaching view, repeating showSpecification with the stored
         * values.
         */
        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.showSpecification(specification, flag);
        }
    }

    public class VariantsGeneratedCommand extends ViewCommand<TestStagesView> {
        /**
         * Carries the value given to setGeneratedVariantsId; for example, after
         * setGeneratedVariantsId(12) a replay calls setGeneratedVariantsId(12) again.
         */
        public final int variantCount;

        public VariantsGeneratedCommand(int variantCount) {
            super("onVariantsGenerated", AddToEndSingleStrategy.class);

            this.variantCount = variantCount;
        }

        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.setGeneratedVariantsId(variantCount);
        }
    }

    public class VariantsLoadedCommand extends ViewCommand<TestStagesView> {
        public final List<? extends GeneratedVariant> variants;

        public VariantsLoadedCommand(List<? extends GeneratedVariant> variants) {
            super("onVariantsLoaded", AddToEndSingleStrategy.class);

            this.variants = variants;
        }

        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.showGeneratedVariants(variants);
        }
    }

    /**
     * Tagged onDistributionPut; replays onTestingFinished.
     */
    public class DistributionPutCommand extends ViewCommand<TestStagesView> {
        public DistributionPutCommand() {
            super("onDistributionPut", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.onTestingFinished();
        }
    }

    public class ChildInfoObtainedCommand extends ViewCommand<TestStagesView> {
        public final List<ChildInfo> childInfos;

        public ChildInfoObtainedCommand(List<ChildInfo> childInfo) {
            super("onChildInfoObtained", AddToEndSingleStrategy.class);

            this.childInfos = childInfo;
        }

        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.showChildInfo(childInfos);
        }
    }

    /**
     * Tagged onStartEventObtained; replays onVariantsDistributed.
     */
    public class StartEventObtainedCommand extends ViewCommand<TestStagesView> {
        public StartEventObtainedCommand() {
            super("onStartEventObtained", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.onVariantsDistributed();
        }
    }

    public class DisableDistributeButtonCommand extends ViewCommand<TestStagesView> {
        public DisableDistributeButtonCommand() {
            super("disableDistributeButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(TestStagesView testStagesView) {
            testStagesView.disableDistributeButton();
        }
    }

    public class ShowLoadingCommand extends ViewCommand<TestStagesView> {
        public ShowLoadingCommand() {
            // Uses the tag "loading", the same tag as HideLoadingCommand; ReplaceSameTagStrategy
            // decides how the two are kept in the queue.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(TestStagesView view) {
            view.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<TestStagesView> {
        public HideLoadingCommand() {
            // Shares the "loading" tag with ShowLoadingCommand.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(TestStagesView view) {
            view.hideLoading();
        }
    }

    public class ShowErrorCommand extends ViewCommand<TestStagesView> {
        public final String message;

        public ShowErrorCommand(String message) {
            // Under OneExecutionStateStrategy the error stays queued only until a view receives
            // it, so a view that attaches later does not see an old error again.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(TestStagesView view) {
            view.showError(message);
        }
    }
}
