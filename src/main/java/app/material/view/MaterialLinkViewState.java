/*
 * Records each call made on EditableMaterialView as a ViewCommand and forwards it to every
 * attached view, so a presenter can call it whether or not a view is attached. Each method builds
 * its command and passes it to viewCommands.beforeApply. It returns early if no view is attached;
 * otherwise it calls the same method on every view and then calls afterApply. The strategy given
 * to each command's constructor decides what the queue keeps for views that attach later. Errors,
 * the menu, showFilter and showWarning are one-shot, the material, rating, favorite, sharing and
 * moderation data keep only their latest value, and loading and content each use a shared tag.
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
 * Each public method overrides EditableMaterialView, so a method added to that interface must also
 * be overridden here, as the class is not abstract, and needs its own command class if it is to be
 * queued and replayed.
 */
public class MaterialLinkViewState extends MvpViewState<EditableMaterialView> implements EditableMaterialView {

    @Override
    public void showMenu() {
        // One-shot, like showFilter: the menu is not reopened when a view reattaches.
        ShowMenuCommand command = new ShowMenuCommand();
        // beforeApply runs before the view check, so the command enters the queue even when no
        // view is attached and can reach the next view that attaches.
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views) {
            view.showMenu();
        }

        // afterApply runs only after every attached view has been called; for a
        // OneExecutionStateStrategy command this is where it leaves the queue.
        viewCommands.afterApply(command);
    }

    @Override
    public void showFilter(ScreenTracker screen) {
        // showFilter is recorded as LogScreenViewCommand, a one-shot command, so a view that
        // reattaches after delivery does not get showFilter again for the same screen.
        LogScreenViewCommand command = new LogScreenViewCommand(screen);
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so a one-shot command stays queued and is delivered
        // once, when a view attaches.
        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showFilter(screen);

        viewCommands.afterApply(command);
    }

    @Override
    public void showDetailedMaterial(DetailedMaterialViewModel details) {
        // Under AddToEndSingleStrategy, beforeApply drops any earlier RenderMaterialCommand and
        // appends this one, so a view that attaches later gets only the newest details.
        RenderMaterialCommand command = new RenderMaterialCommand(details);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showDetailedMaterial(details);

        viewCommands.afterApply(command);
    }

    @Override
    public void setFavorite(boolean assessment) {
        // Only the last value is kept: setFavorite(true) followed by setFavorite(false) leaves one
        // queued command holding false.
        RenderMaterialAssessmentCommand command = new RenderMaterialAssessmentCommand(assessment);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.setFavorite(assessment);

        viewCommands.afterApply(command);
    }

    @Override
    public void showPreview(RatingStateModel rating) {
        // showPreview is recorded as OnRatingLoadedCommand, whose apply calls showPreview, so a
        // late view gets the latest rating only.
        OnRatingLoadedCommand command = new OnRatingLoadedCommand(rating);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showPreview(rating);

        viewCommands.afterApply(command);
    }

    @Override
    public void showCover(SharingMaterialParams sharing) {
        // showCover is recorded as RenderMaterialSharingCommand, which keeps only the latest
        // sharing params for replay.
        RenderMaterialSharingCommand command = new RenderMaterialSharingCommand(sharing);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showCover(sharing);

        viewCommands.afterApply(command);
    }

    @Override
    public void showError(String message) {
        // A message sent while no view is attached waits in the queue and is shown once on the
        // next attach, then removed, so it does not reappear on later reattaches.
        ShowErrorCommand command = new ShowErrorCommand(message);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showError(message);

        viewCommands.afterApply(command);
    }

    @Override
    public void showLoading() {
        // ShowLoadingCommand and HideLoadingCommand both pass the tag "loading" to
        // ReplaceSameTagStrategy; keep the two tags equal if either is renamed.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showLoading();

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand command = new HideLoadingCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.hideLoading();

        viewCommands.afterApply(command);
    }

    @Override
    public void showContent() {
        // ShowContentCommand and HideContentCommand share the tag "content" in the same way as the
        // loading pair.
        ShowContentCommand command = new ShowContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showContent();

        viewCommands.afterApply(command);
    }

    @Override
    public void hideContent() {
        HideContentCommand command = new HideContentCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.hideContent();

        viewCommands.afterApply(command);
    }

    @Override
    public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> history) {
        // The command keeps the same List object rather than a copy, so changes made to the list
        // after this call are what a replayed command passes on.
        RenderMaterialModerationHistoryCommand command = new RenderMaterialModerationHistoryCommand(history);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showModerationHistory(history);

        viewCommands.afterApply(command);
    }

    @Override
    public void showModerationStatus(MaterialModerationStatus status) {
        // Only the most recent moderation status stays queued for views that attach later.
        RenderMaterialModerationStatusCommand command = new RenderMaterialModerationStatusCommand(status);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showModerationStatus(status);

        viewCommands.afterApply(command);
    }

    @Override
    public void showWarning(String url) {
        // showWarning is recorded as OpenUrlCommand, tagged "openUrl", and is one-shot, so the url
        // reaches views once and not on later reattaches.
        OpenUrlCommand command = new OpenUrlCommand(url);
        viewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (EditableMaterialView view : views)
            view.showWarning(url);

        viewCommands.afterApply(command);
    }

    /**
     * apply calls showWarning with the stored url.
     */
    public class OpenUrlCommand extends ViewCommand<EditableMaterialView> {

        public final String url;

        public OpenUrlCommand(String url) {
            super("openUrl", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showWarning(url);
        }
    }

    /**
     * apply passes the stored ScreenTracker to showFilter; the command is never kept after it has
     * run.
     */
    public class LogScreenViewCommand extends ViewCommand<EditableMaterialView> {

        public final ScreenTracker screen;

        public LogScreenViewCommand(ScreenTracker screen) {
            super("logScreenView", OneExecutionStateStrategy.class);
            this.screen = screen;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showFilter(screen);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<EditableMaterialView> {

        public ShowLoadingCommand() {
            // This tag must match HideLoadingCommand's "loading" so that both commands share one
            // tag.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showLoading();
        }
    }

    public class HideLoadingCommand extends ViewCommand<EditableMaterialView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.hideLoading();
        }
    }


    public class ShowErrorCommand extends ViewCommand<EditableMaterialView> {

        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showError(message);
        }
    }


    public class ShowContentCommand extends ViewCommand<EditableMaterialView> {

        public ShowContentCommand() {
            // This tag must match HideContentCommand's "content".
            super("content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showContent();
        }
    }

    public class HideContentCommand extends ViewCommand<EditableMaterialView> {

        public HideContentCommand() {
            super("content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.hideContent();
        }
    }

    public class RenderMaterialCommand extends ViewCommand<EditableMaterialView> {

        public final DetailedMaterialViewModel details;

        public RenderMaterialCommand(DetailedMaterialViewModel details) {
            // AddToEndSingleStrategy finds earlier copies by command class, so the tag "render"
            // does not decide which entry is replaced.
            super("render", AddToEndSingleStrategy.class);
            this.details = details;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showDetailedMaterial(details);
        }
    }


    public class OnRatingLoadedCommand extends ViewCommand<EditableMaterialView> {

        public final RatingStateModel rating;

        public OnRatingLoadedCommand(RatingStateModel rating) {
            // apply calls showPreview, so the rating is shown on replay even though the command
            // class name differs from the view method.
            super("onRatingLoaded", AddToEndSingleStrategy.class);
            this.rating = rating;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showPreview(rating);
        }
    }


    public class RenderMaterialAssessmentCommand extends ViewCommand<EditableMaterialView> {

        /**
         * A primitive boolean, so unlike the other payloads the replayed value is never null.
         */
        public final boolean assessment;

        public RenderMaterialAssessmentCommand(boolean assessment) {
            super("renderMaterialAssessment", AddToEndSingleStrategy.class);
            this.assessment = assessment;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.setFavorite(assessment);
        }
    }

    public class RenderMaterialSharingCommand extends ViewCommand<EditableMaterialView> {

        public final SharingMaterialParams sharing;

        public RenderMaterialSharingCommand(SharingMaterialParams sharing) {
            // apply calls showCover with the stored params.
            super("renderMaterialSharing", AddToEndSingleStrategy.class);
            this.sharing = sharing;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showCover(sharing);
        }
    }

    public class RenderMaterialModerationStatusCommand extends ViewCommand<EditableMaterialView> {

        public final MaterialModerationStatus status;

        public RenderMaterialModerationStatusCommand(MaterialModerationStatus status) {
            super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showModerationStatus(status);
        }
    }

    public class RenderMaterialModerationHistoryCommand extends ViewCommand<EditableMaterialView> {

        public final List<MaterialModerationHistoryItemViewModel> history;

        public RenderMaterialModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> history) {
            super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
            // Stores the caller's list as it is, so a replay uses whatever the list holds at that
            // point.
            this.history = history;
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showModerationHistory(history);
        }
    }

    public class ShowMenuCommand extends ViewCommand<EditableMaterialView> {

        public ShowMenuCommand() {
            // One-shot, so it is gone from the queue after one delivery.
            super("showMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(EditableMaterialView view) {
            view.showMenu();
        }
    }
}
