/*
 * Queues every BaseMaterialView call as a ViewCommand and relays it to each attached view, so the
 * presenter need not know whether a view is present. Every method creates its command and passes
 * it to viewCommands.beforeApply, returns if hasNotView() is true, otherwise calls every view and
 * then afterApply. Command strategies decide what later views see. Menu, errors and showFilter run
 * once, and the render commands for material details, rating, favorite, sharing and moderation
 * keep only their newest instance. The loading and content pairs are each grouped under a shared
 * tag.
 */
package app.material.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.analytics.screen.ScreenTracker;
import app.material.model.DetailedMaterialViewModel;
import app.material.model.MaterialModerationHistoryItemViewModel;
import app.sharing.copy.params.SharingMaterialParams;
import app.ui.strategy.ReplaceSameTagStrategy;
import rating.state.RatingStateModel;
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus;

/**
 * The class is not abstract, so each BaseMaterialView method must be overridden here, and a new
 * one needs a command class to be replayed to views that attach later.
 */
public class MaterialViewState3 extends MvpViewState<BaseMaterialView> implements BaseMaterialView {

    @Override
    public void showMenu() {
        // One-shot, like showFilter: the menu is not reopened when a view reattaches.
        ShowMenuCommand command = new ShowMenuCommand();
        // Queuing happens before the view check, so a call made while no view is attached is not
        // lost and is applied when a view attaches.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views) {
            view.showMenu();
        }

        // afterApply is reached only when at least one view was called; a one-shot command is
        // removed from the queue here.
        viewCommands.afterApply(command);
    }

    @Override
    public void showFilter(ScreenTracker screen) {
        // The screen command is one-shot, so after it reaches a view it is not repeated on
        // reattach.
        LogScreenViewCommand command = new LogScreenViewCommand(screen);
        viewCommands.beforeApply(command);

        // An early return means afterApply is not called, so a one-shot command stays queued until
        // a view attaches.
        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showFilter(screen);

        viewCommands.afterApply(command);
    }

    @Override
    public void showDetailedMaterial(DetailedMaterialViewModel details) {
        // beforeApply removes any previous RenderMaterialCommand before appending this one, so
        // only the newest details are replayed.
        RenderMaterialCommand command = new RenderMaterialCommand(details);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showDetailedMaterial(details);

        viewCommands.afterApply(command);
    }

    @Override
    public void setFavorite(boolean assessment) {
        // Calling setFavorite(false) and then setFavorite(true) leaves one queued command holding
        // true.
        RenderMaterialAssessmentCommand command = new RenderMaterialAssessmentCommand(assessment);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.setFavorite(assessment);

        viewCommands.afterApply(command);
    }

    @Override
    public void showPreview(RatingStateModel rating) {
        // The rating is queued as OnRatingLoadedCommand, keeping only the latest value.
        OnRatingLoadedCommand command = new OnRatingLoadedCommand(rating);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showPreview(rating);

        viewCommands.afterApply(command);
    }

    @Override
    public void showCover(SharingMaterialParams sharing) {
        // Sharing params go through RenderMaterialSharingCommand and apply calls showCover.
        RenderMaterialSharingCommand command = new RenderMaterialSharingCommand(sharing);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showCover(sharing);

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        ShowErrorCommand command = new ShowErrorCommand(message);
        // An error raised while no view is attached is shown once when a view attaches and then
        // dropped.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showError(message);

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // showLoading and hideLoading both use the tag "loading" with ReplaceSameTagStrategy.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showLoading();

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.hideLoading();

        viewCommands.afterApply(command);
    }

    @Override
    public void showContent() {
        // showContent and hideContent share the tag "content" with the same strategy as the
        // loading pair.
        ShowContentCommand command = new ShowContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showContent();

        viewCommands.afterApply(command);
    }

    @Override
    public void hideContent() {
        HideContentCommand command = new HideContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.hideContent();

        viewCommands.afterApply(command);
    }

    @Override
    public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> history) {
        // The list is stored by reference, so later changes to it are visible on replay.
        RenderMaterialModerationHistoryCommand command = new RenderMaterialModerationHistoryCommand(history);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showModerationHistory(history);

        viewCommands.afterApply(command);
    }

    @Override
    public void showModerationStatus(MaterialModerationStatus status) {
        // Only the newest moderation status is kept for replay.
        RenderMaterialModerationStatusCommand command = new RenderMaterialModerationStatusCommand(status);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (BaseMaterialView view : views)
            view.showModerationStatus(status);

        viewCommands.afterApply(command);
    }

    public class LogScreenViewCommand extends ViewCommand<BaseMaterialView> {

        public final ScreenTracker screen;

        public LogScreenViewCommand(ScreenTracker screen) {
            // apply hands the stored ScreenTracker to showFilter; the command runs once.
            super("logScreenView", OneExecutionStateStrategy.class);
            this.screen = screen;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showFilter(screen);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<BaseMaterialView> {

        public ShowLoadingCommand() {
            // Keep this tag equal to HideLoadingCommand's "loading".
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<BaseMaterialView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.hideLoading();
        }
    }


    public class ShowErrorCommand extends ViewCommand<BaseMaterialView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showError(message);
        }
    }


    public class ShowContentCommand extends ViewCommand<BaseMaterialView> {

        public ShowContentCommand() {
            // Keep this tag equal to HideContentCommand's "content".
            super("content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showContent();
        }
    }

    public class HideContentCommand extends ViewCommand<BaseMaterialView> {

        public HideContentCommand() {
            super("content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.hideContent();
        }
    }

    public class RenderMaterialCommand extends ViewCommand<BaseMaterialView> {

        public final DetailedMaterialViewModel details;

        public RenderMaterialCommand(DetailedMaterialViewModel details) {
            // Replacement under AddToEndSingleStrategy goes by command class, not by the tag
            // "render".
            super("render", AddToEndSingleStrategy.class);
            this.details = details;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showDetailedMaterial(details);
        }
    }


    public class OnRatingLoadedCommand extends ViewCommand<BaseMaterialView> {

        public final RatingStateModel rating;

        public OnRatingLoadedCommand(RatingStateModel rating) {
            // apply calls showPreview with the stored rating.
            super("onRatingLoaded", AddToEndSingleStrategy.class);
            this.rating = rating;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showPreview(rating);
        }
    }


    public class RenderMaterialAssessmentCommand extends ViewCommand<BaseMaterialView> {

        /**
         * A primitive boolean, so the replayed value cannot be null.
         */
        public final boolean assessment;

        public RenderMaterialAssessmentCommand(boolean assessment) {
            super("renderMaterialAssessment", AddToEndSingleStrategy.class);
            this.assessment = assessment;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.setFavorite(assessment);
        }
    }

    public class RenderMaterialSharingCommand extends ViewCommand<BaseMaterialView> {

        public final SharingMaterialParams sharing;

        public RenderMaterialSharingCommand(SharingMaterialParams sharing) {
            super("renderMaterialSharing", AddToEndSingleStrategy.class);
            this.sharing = sharing;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showCover(sharing);
        }
    }

    public class RenderMaterialModerationStatusCommand extends ViewCommand<BaseMaterialView> {

        public final MaterialModerationStatus status;

        public RenderMaterialModerationStatusCommand(MaterialModerationStatus status) {
            super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showModerationStatus(status);
        }
    }

    public class RenderMaterialModerationHistoryCommand extends ViewCommand<BaseMaterialView> {

        /**
         * Holds the caller's list object, so a replay sees the list's contents at replay time.
         */
        public final List<MaterialModerationHistoryItemViewModel> history;

        public RenderMaterialModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> history) {
            super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
            this.history = history;
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showModerationHistory(history);
        }
    }

    public class ShowMenuCommand extends ViewCommand<BaseMaterialView> {

        public ShowMenuCommand() {
            // Removed from the queue once it has been delivered, so the menu is shown once per
            // call.
            super("showMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(BaseMaterialView view) {
            view.showMenu();
        }
    }
}
