/*
 * Records every ExtendedMaterialView call as a Moxy ViewCommand so the material screen can be
 * rebuilt for a view that attaches or reattaches later. Each override wraps its arguments in a
 * command and queues it through viewCommands.beforeApply. It returns early when no view is
 * attached; otherwise it forwards the call to every attached view and then calls afterApply.
 * Rendering commands use AddToEndSingleStrategy and keep only the latest value of each kind.
 * Error, menu and screen-logging commands use OneExecutionStateStrategy and are delivered once.
 * Loading and content visibility use ReplaceSameTagStrategy, with each show and hide pair sharing
 * one tag.
 */
package app.material.view;

import java.util.List;

import app.analytics.screen.ScreenTracker;
import app.material.model.DetailedMaterialViewModel;
import app.material.model.MaterialModerationHistoryItemViewModel;
import app.sharing.copy.params.SharingMaterialParams;
import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import rating.state.RatingStateModel;
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus;

public class MaterialModerationViewState extends MvpViewState<ExtendedMaterialView>
        implements ExtendedMaterialView {
    @Override
    public void showMenu() {
        // One-shot, like showFilter: the menu is not reopened when a view reattaches.
        ShowMenuCommand command = new ShowMenuCommand();
        viewCommands.beforeApply(command);

        // Returning before afterApply leaves the command queued, so the menu still opens once a
        // view attaches.
        if (hasNotView()) return;

        for (ExtendedMaterialView view : views) {
            view.showMenu();
        }

        // Lets the one-shot strategy drop the command now that the attached views have received
        // it.
        viewCommands.afterApply(command);
    }

    @Override
    public void showFilter(ScreenTracker screentracker) {
        
        // showFilter is stored as LogScreenViewCommand, which is one-shot. The tracker is handed
        // over once per call and is not given again to a view that reattaches after delivery.
        LogScreenViewCommand logscreenviewcommand = new LogScreenViewCommand(screentracker);
        viewCommands.beforeApply(logscreenviewcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            // Every attached view receives the same tracker instance.
            extendedmaterialview.showFilter(screentracker);
        } while (true);
        viewCommands.afterApply(logscreenviewcommand);
    
    }

    @Override
    public void showDetailedMaterial(DetailedMaterialViewModel detailedmaterialviewmodel) {
        
        // AddToEndSingleStrategy drops any earlier RenderMaterialCommand, so two renders made
        // before a view attaches replay only the second model.
        RenderMaterialCommand rendermaterialcommand = new RenderMaterialCommand(detailedmaterialviewmodel);
        viewCommands.beforeApply(rendermaterialcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showDetailedMaterial(detailedmaterialviewmodel);
        } while (true);
        viewCommands.afterApply(rendermaterialcommand);
    
    }

    @Override
    public void setFavorite(boolean flag) {
        
        // setFavorite is stored as RenderAssessmentCommand, and only the last flag stays queued.
        // For example, true then false leaves false to replay.
        RenderAssessmentCommand renderassessmentcommand = new RenderAssessmentCommand(flag);
        viewCommands.beforeApply(renderassessmentcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.setFavorite(flag);
        } while (true);
        viewCommands.afterApply(renderassessmentcommand);
    
    }

    @Override
    public void showPreview(RatingStateModel ratingstatemodel) {
        
        // showPreview is stored as RatingLoadedCommand, and a later call replaces the queued one,
        // so a reattaching view sees only the newest rating state.
        RatingLoadedCommand ratingloadedcommand = new RatingLoadedCommand(ratingstatemodel);
        viewCommands.beforeApply(ratingloadedcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showPreview(ratingstatemodel);
        } while (true);
        viewCommands.afterApply(ratingloadedcommand);
    
    }

    @Override
    public void showCover(SharingMaterialParams sharingmaterialparams) {
        
        // showCover is stored as RenderSharingCommand, so the latest sharing params are restored
        // for a view that attaches later.
        RenderSharingCommand rendersharingcommand = new RenderSharingCommand(sharingmaterialparams);
        viewCommands.beforeApply(rendersharingcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showCover(sharingmaterialparams);
        } while (true);
        viewCommands.afterApply(rendersharingcommand);
    
    }

    @Override
    public void showError(String message) {
        
        // An error is queued while no view is attached and shown once when one arrives. It is then
        // removed, so a later reattach does not repeat it.
        ShowErrorCommand showerrorcommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showerrorcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showError(message);
        } while (true);
        // Without this call a one-shot error would remain queued and be shown again to the next
        // view that attaches.
        viewCommands.afterApply(showerrorcommand);
    
    }

    @Override
    public void showLoading() {
        
        // ShowLoadingCommand and HideLoadingCommand share the tag "loading" and
        // ReplaceSameTagStrategy, so that strategy sees the same tag for both. Renaming one tag
        // separates them.
        ShowLoadingCommand showloadingcommand = new ShowLoadingCommand();
        viewCommands.beforeApply(showloadingcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showLoading();
        } while (true);
        viewCommands.afterApply(showloadingcommand);
    
    }

    @Override
    public void hideLoading() {
        
        HideLoadingCommand hideloadingcommand = new HideLoadingCommand();
        viewCommands.beforeApply(hideloadingcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.hideLoading();
        } while (true);
        // After this, the queued loading command stays for replay under its strategy, unlike the
        // one-shot commands.
        viewCommands.afterApply(hideloadingcommand);
    
    }

    @Override
    public void showContent() {
        
        // ShowContentCommand and HideContentCommand share the tag "content" and
        // ReplaceSameTagStrategy, in the same way as the loading pair.
        ShowContentCommand showcontentcommand = new ShowContentCommand();
        viewCommands.beforeApply(showcontentcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showContent();
        } while (true);
        viewCommands.afterApply(showcontentcommand);
    
    }

    @Override
    public void hideContent() {
        
        HideContentCommand hidecontentcommand = new HideContentCommand();
        viewCommands.beforeApply(hidecontentcommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.hideContent();
        } while (true);
        viewCommands.afterApply(hidecontentcommand);
    
    }

    @Override
    public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> list) {
        
        // The command keeps the list object it was given, so later changes to that list also
        // appear when the command is replayed. A later showModerationHistory replaces it in the
        // queue.
        RenderModerationHistoryCommand rendermoderationhistorycommand = new RenderModerationHistoryCommand(list);
        viewCommands.beforeApply(rendermoderationhistorycommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showModerationHistory(list);
        } while (true);
        viewCommands.afterApply(rendermoderationhistorycommand);
    
    }

    @Override
    public void showModerationStatus(MaterialModerationStatus materialmoderationstatus) {
        
        // Only the latest moderation status stays queued for replay to a view that attaches later.
        RenderModerationStatusCommand rendermoderationstatuscommand = new RenderModerationStatusCommand(materialmoderationstatus);
        viewCommands.beforeApply(rendermoderationstatuscommand);
        if (hasNotView())
            return;
        java.util.Iterator iterator = views.iterator();
        do {
            if (!iterator.hasNext())
                break;
            ExtendedMaterialView extendedmaterialview = (ExtendedMaterialView) iterator.next();
            extendedmaterialview.showModerationStatus(materialmoderationstatus);
        } while (true);
        viewCommands.afterApply(rendermoderationstatuscommand);
    
    }


    /**
     * The "content" tag is passed to ReplaceSameTagStrategy together with HideContentCommand's
     * identical tag. Keep both strings equal so the strategy can relate show and hide.
     */
    public class ShowContentCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showContent();
        }

        public ShowContentCommand() {
            super("content", ReplaceSameTagStrategy.class);
        }
    }


    public class HideContentCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.hideContent();
        }

        public HideContentCommand() {
            super("content", ReplaceSameTagStrategy.class);
        }
    }


    /**
     * AddToEndSingleStrategy removes queued commands of the same class, not of the same tag, when
     * a new render arrives.
     */
    public class RenderMaterialCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showDetailedMaterial(value);
        }

        public final DetailedMaterialViewModel value;

        public RenderMaterialCommand(DetailedMaterialViewModel detailedmaterialviewmodel) {
            super("render", AddToEndSingleStrategy.class);
            value = detailedmaterialviewmodel;
        }
    }


    /**
     * Replays the stored rating state through showPreview; the tag "onRatingLoaded" only names the
     * command.
     */
    public class RatingLoadedCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showPreview(value);
        }

        public final RatingStateModel value;

        public RatingLoadedCommand(RatingStateModel ratingstatemodel) {
            super("onRatingLoaded", AddToEndSingleStrategy.class);
            value = ratingstatemodel;
        }
    }


    /**
     * Stores the favorite flag as a primitive, so false is replayed as a real value and is never
     * absent.
     */
    public class RenderAssessmentCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.setFavorite(value);
        }

        public final boolean value;

        public RenderAssessmentCommand(boolean flag) {
            super("renderMaterialAssessment", AddToEndSingleStrategy.class);
            value = flag;
        }
    }


    /**
     * Replays the stored sharing params through showCover for a view that attaches later.
     */
    public class RenderSharingCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showCover(value);
        }

        public final SharingMaterialParams value;

        public RenderSharingCommand(SharingMaterialParams sharingmaterialparams) {
            super("renderMaterialSharing", AddToEndSingleStrategy.class);
            value = sharingmaterialparams;
        }
    }


    /**
     * One-shot: the message, including null, is passed unchanged to showError when the command is
     * applied.
     */
    public class ShowErrorCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showError(value);
        }

        public final String value;

        public ShowErrorCommand(String s) {
            super("showError", OneExecutionStateStrategy.class);
            value = s;
        }
    }


    /**
     * Holds the last moderation status for replay through showModerationStatus.
     */
    public class RenderModerationStatusCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showModerationStatus(value);
        }

        public final MaterialModerationStatus value;

        public RenderModerationStatusCommand(MaterialModerationStatus materialmoderationstatus) {
            super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
            value = materialmoderationstatus;
        }
    }


    /**
     * Holds the history list for replay through showModerationHistory; an empty list is replayed
     * as given.
     */
    public class RenderModerationHistoryCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showModerationHistory(value);
        }

        public final List<MaterialModerationHistoryItemViewModel> value;

        public RenderModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> list) {
            super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
            value = list;
        }
    }


    /**
     * Wraps showFilter under the tag "logScreenView" with OneExecutionStateStrategy, so the
     * tracker is passed to a view once.
     */
    public class LogScreenViewCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showFilter(value);
        }

        public final ScreenTracker value;

        public LogScreenViewCommand(ScreenTracker screentracker) {
            super("logScreenView", OneExecutionStateStrategy.class);
            value = screentracker;
        }
    }


    /**
     * Uses the "loading" tag shared with HideLoadingCommand under ReplaceSameTagStrategy.
     */
    public class ShowLoadingCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.showLoading();
        }

        public ShowLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }
    }


    /**
     * Must keep the same "loading" tag as ShowLoadingCommand for the strategy to pair show and
     * hide.
     */
    public class HideLoadingCommand extends ViewCommand<ExtendedMaterialView> {

        @Override
        public void apply(ExtendedMaterialView extendedmaterialview) {
            extendedmaterialview.hideLoading();
        }

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }
    }

    /**
     * Tagged "showMenu" with OneExecutionStateStrategy. apply runs when a queued menu request is
     * replayed to a view that attached after showMenu was called.
     */
    public class ShowMenuCommand extends ViewCommand<ExtendedMaterialView> {

        public ShowMenuCommand() {
            super("showMenu", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ExtendedMaterialView view) {
            view.showMenu();
        }
    }
}
