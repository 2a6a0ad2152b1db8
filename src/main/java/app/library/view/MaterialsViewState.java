/*
 * Records and replays calls on CompilationView, so UI updates from a presenter reach views that
 * attach later or attach again. Each interface method builds a matching ViewCommand, hands it to
 * the inherited viewCommands queue through beforeApply, forwards the call to every attached view,
 * and then reports it through afterApply. Every command's apply calls exactly one view method, so
 * a view that attaches later receives the queued commands as a sequence of those same calls. The
 * strategy class each command passes to super decides which earlier commands stay queued. Most use
 * AddToEndSingleStrategy, error display uses OneExecutionStateStrategy, and the section, content
 * and page-loading commands use ReplaceSameTagStrategy with shared tags.
 */
package app.library.view;

import java.util.List;

import app.library.model.CompilationElement;
import app.library.model.FolderElement;
import app.library.model.LibraryCardViewModel;
import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

/**
 * Extends MvpViewState, whose inherited views set and viewCommands queue every method below relies
 * on. It also implements CompilationView, so a presenter can call it in place of a real view.
 */
public class MaterialsViewState extends MvpViewState<CompilationView> implements CompilationView {

    /**
     * Replays showCompilations with the list given at creation. The field keeps the caller's
     * reference as passed. Under AddToEndSingleStrategy a newer command of this class removes the
     * queued one, so only the latest list is replayed.
     */
    public class UpdateCompilationsCommand extends ViewCommand<CompilationView> {
        public final List<CompilationElement> compilations;


        public UpdateCompilationsCommand(List<CompilationElement> compilations) {
            super("updateCompilations", AddToEndSingleStrategy.class);
            this.compilations = compilations;
        }

        @Override
        public void apply(CompilationView view) {
            view.showCompilations(compilations);
        }
    }

    /**
     * Replays setRefreshing. The boolean it receives is kept in the field adapterType.
     */
    public class UpdateContentAdapterTypeCommand extends ViewCommand<CompilationView> {
        public final boolean adapterType;


        public UpdateContentAdapterTypeCommand(boolean adapterType) {
            super("updateContentAdapterType", AddToEndSingleStrategy.class);
            this.adapterType = adapterType;
        }

        @Override
        public void apply(CompilationView view) {
            view.setRefreshing(adapterType);
        }
    }

    /**
     * Replays setButtonsEnabled, passing visible first and animate second, in the same order
     * setButtonsEnabled(enabled, refreshing) received them.
     */
    public class SetFolderViewVisibilityCommand extends ViewCommand<CompilationView> {
        public final boolean visible;
        public final boolean animate;


        public SetFolderViewVisibilityCommand(boolean visible, boolean animate) {
            super("setFolderViewVisibility", AddToEndSingleStrategy.class);
            this.visible = visible;
            this.animate = animate;
        }

        @Override
        public void apply(CompilationView view) {
            view.setButtonsEnabled(visible, animate);
        }
    }

    /**
     * Replays showElements with the card list. Calling showElements twice while detached leaves
     * only the second list queued, because the strategy removes earlier commands of the same
     * class.
     */
    public class UpdateMaterialsCommand extends ViewCommand<CompilationView> {
        public final List<LibraryCardViewModel> materials;


        public UpdateMaterialsCommand(List<LibraryCardViewModel> materials) {
            super("updateMaterials", AddToEndSingleStrategy.class);
            this.materials = materials;
        }

        @Override
        public void apply(CompilationView view) {
            view.showElements(materials);
        }
    }

    /**
     * Replays showSubfolders. It is a separate class from UpdateFoldersPathCommand, which replays
     * showFolders, so one of each can be queued at the same time.
     */
    public class UpdateFoldersCommand extends ViewCommand<CompilationView> {
        public final List<FolderElement> folders;


        public UpdateFoldersCommand(List<FolderElement> folders) {
            super("updateFolders", AddToEndSingleStrategy.class);
            this.folders = folders;
        }

        @Override
        public void apply(CompilationView view) {
            view.showSubfolders(folders);
        }
    }

    /**
     * Replays showStartLessons with the int that showStartLessons received as position.
     */
    public class SetFoundMaterialsCommand extends ViewCommand<CompilationView> {
        public final int foundCount;


        public SetFoundMaterialsCommand(int foundCount) {
            super("setFoundMaterials", AddToEndSingleStrategy.class);
            this.foundCount = foundCount;
        }

        @Override
        public void apply(CompilationView view) {
            view.showStartLessons(foundCount);
        }
    }

    /**
     * Replays setSectionCount with the stored count.
     */
    public class ShowAppsNumCommand extends ViewCommand<CompilationView> {
        public final int appsCount;


        public ShowAppsNumCommand(int appsCount) {
            super("showAppsNum", AddToEndSingleStrategy.class);
            this.appsCount = appsCount;
        }

        @Override
        public void apply(CompilationView view) {
            view.setSectionCount(appsCount);
        }
    }

    /**
     * Replays setCount. Example: setCount(5) and then setCount(7) with no view attached leaves one
     * command holding 7, so a newly attached view only gets setCount(7).
     */
    public class SetMaterialsHeaderCommand extends ViewCommand<CompilationView> {
        public final int headerCount;


        public SetMaterialsHeaderCommand(int headerCount) {
            super("setMaterialsHeader", AddToEndSingleStrategy.class);
            this.headerCount = headerCount;
        }

        @Override
        public void apply(CompilationView view) {
            view.setCount(headerCount);
        }
    }

    /**
     * Replays hideSections. It carries no data, so repeated calls still leave one queued instance,
     * moved to the end of the queue.
     */
    public class HideMaterialsHeaderCommand extends ViewCommand<CompilationView> {
        public HideMaterialsHeaderCommand() {
            super("hideMaterialsHeader", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.hideSections();
        }
    }

    /**
     * Replays setProgress with the uid passed to setProgress.
     */
    public class ShowFoundMaterialsForCompilationCommand extends ViewCommand<CompilationView> {
        public final int compilationId;


        public ShowFoundMaterialsForCompilationCommand(int compilationId) {
            super("showFoundMaterialsForCompilation", AddToEndSingleStrategy.class);
            this.compilationId = compilationId;
        }

        @Override
        public void apply(CompilationView view) {
            view.setProgress(compilationId);
        }
    }

    /**
     * Shares the tag "compilation" with ShowCompilationStartCommand. AddToEndSingleStrategy
     * matches by class, so one of each can stay queued.
     */
    public class ShowCompilationCommand extends ViewCommand<CompilationView> {
        public final String compilationName;


        public ShowCompilationCommand(String compilationName) {
            super("compilation", AddToEndSingleStrategy.class);
            this.compilationName = compilationName;
        }

        @Override
        public void apply(CompilationView view) {
            view.showCompilationTitle(compilationName);
        }
    }

    /**
     * Replays showCompilationView and has no payload. Its queue position relative to
     * ShowCompilationCommand follows which of the two was called last.
     */
    public class ShowCompilationStartCommand extends ViewCommand<CompilationView> {
        public ShowCompilationStartCommand() {
            super("compilation", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.showCompilationView();
        }
    }

    /**
     * Replays setSelectedPosition with the stored int.
     */
    public class SetChosenFilterParamsCountCommand extends ViewCommand<CompilationView> {
        public final int paramsCount;


        public SetChosenFilterParamsCountCommand(int paramsCount) {
            super("setChosenFilterParamsCount", AddToEndSingleStrategy.class);
            this.paramsCount = paramsCount;
        }

        @Override
        public void apply(CompilationView view) {
            view.setSelectedPosition(paramsCount);
        }
    }

    /**
     * Replays showTitle with the given string.
     */
    public class UpdateTitleCommand extends ViewCommand<CompilationView> {
        public final String title;


        public UpdateTitleCommand(String title) {
            super("updateTitle", AddToEndSingleStrategy.class);
            this.title = title;
        }

        @Override
        public void apply(CompilationView view) {
            view.showTitle(title);
        }
    }

    /**
     * Replays showSectionsLoading. RenderCommonFilterControlsCommand replays hideSectionsLoading
     * and is tracked as a separate class. Example: show, hide, show gives a queue of [hide, show],
     * so a new view ends up showing the loading state.
     */
    public class HideMyAppsSectionCommand extends ViewCommand<CompilationView> {
        public HideMyAppsSectionCommand() {
            super("hideMyAppsSection", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.showSectionsLoading();
        }
    }

    /**
     * Replays setLoadingVisible with the stored flag.
     */
    public class ShowExpandedFolderCommand extends ViewCommand<CompilationView> {
        public final boolean expanded;


        public ShowExpandedFolderCommand(boolean expanded) {
            super("showExpandedFolder", AddToEndSingleStrategy.class);
            this.expanded = expanded;
        }

        @Override
        public void apply(CompilationView view) {
            view.setLoadingVisible(expanded);
        }
    }

    /**
     * Replays setRating with the stored int.
     */
    public class UpdateSelectedSectionCommand extends ViewCommand<CompilationView> {
        public final int rating;


        public UpdateSelectedSectionCommand(int rating) {
            super("updateSelectedSection", AddToEndSingleStrategy.class);
            this.rating = rating;
        }

        @Override
        public void apply(CompilationView view) {
            view.setRating(rating);
        }
    }

    /**
     * Replays showFolders with the folder list given to showFolders.
     */
    public class UpdateFoldersPathCommand extends ViewCommand<CompilationView> {
        public final List<FolderElement> folderPath;


        public UpdateFoldersPathCommand(List<FolderElement> folderPath) {
            super("updateFoldersPath", AddToEndSingleStrategy.class);
            this.folderPath = folderPath;
        }

        @Override
        public void apply(CompilationView view) {
            view.showFolders(folderPath);
        }
    }

    /**
     * Replays resetSectionCount. This no-argument command stays queued alongside
     * ShowAppsNumCommand, so their relative order decides what a reattached view ends with.
     */
    public class ShowLoadingCommand extends ViewCommand<CompilationView> {
        public ShowLoadingCommand() {
            super("showLoading", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.resetSectionCount();
        }
    }

    /**
     * Uses the tag "show_sections", which it shares with ShowSectionsListCommand. How the two
     * affect each other in the queue is decided by ReplaceSameTagStrategy.
     */
    public class ShowSectionsCommand extends ViewCommand<CompilationView> {
        public ShowSectionsCommand() {
            super("show_sections", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            v.showSections();
        }
    }

    /**
     * Replays showEmptyMessage.
     */
    public class HideInSearchStateCommand extends ViewCommand<CompilationView> {
        public HideInSearchStateCommand() {
            super("hideInSearchState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.showEmptyMessage();
        }
    }

    /**
     * Replays hideContent. The comment at hideContent describes how it is queued.
     */
    public class ShowInSearchStateCommand extends ViewCommand<CompilationView> {
        public ShowInSearchStateCommand() {
            super("showInSearchState", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.hideContent();
        }
    }

    /**
     * Replays setPosition with the stored index.
     */
    public class DisplayCurrentSectionCommand extends ViewCommand<CompilationView> {
        public final int sectionIndex;


        public DisplayCurrentSectionCommand(int sectionIndex) {
            super("displayCurrentSection", AddToEndSingleStrategy.class);
            this.sectionIndex = sectionIndex;
        }

        @Override
        public void apply(CompilationView view) {
            view.setPosition(sectionIndex);
        }
    }

    /**
     * Replays showContentLoaded. It is one of three commands tagged "show_content", with
     * ShowContentCommand and ShowContentPlaceholderCommand, all handled by ReplaceSameTagStrategy.
     */
    public class ShowContentFullCommand extends ViewCommand<CompilationView> {
        public ShowContentFullCommand() {
            super("show_content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            v.showContentLoaded();
        }
    }

    /**
     * Tagged "page_loading", the same tag as PageLoadingIndicatorCommand, so hideLoading and
     * showPageLoading are queued under one tag.
     */
    public class PageLoadingCommand extends ViewCommand<CompilationView> {
        public PageLoadingCommand() {
            super("page_loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            // Replays hideLoading. PageLoadingIndicatorCommand is the one that replays
            // showPageLoading.
            v.hideLoading();
        }
    }

    /**
     * Replays showContent and shares the "show_content" tag with the other two content commands.
     */
    public class ShowContentCommand extends ViewCommand<CompilationView> {
        public ShowContentCommand() {
            super("show_content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            v.showContent();
        }
    }

    /**
     * Replays showPageLoading under the "page_loading" tag it shares with PageLoadingCommand.
     */
    public class PageLoadingIndicatorCommand extends ViewCommand<CompilationView> {
        public PageLoadingIndicatorCommand() {
            super("page_loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            v.showPageLoading();
        }
    }

    /**
     * Replays showSectionsList under the "show_sections" tag it shares with ShowSectionsCommand.
     */
    public class ShowSectionsListCommand extends ViewCommand<CompilationView> {
        public ShowSectionsListCommand() {
            super("show_sections", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            v.showSectionsList();
        }
    }

    /**
     * Every forwarding method below follows the same order. beforeApply records the command first,
     * so a call made while no view is attached is still replayed when one attaches. The early
     * return skips the loop and afterApply. Otherwise each attached view gets the call directly,
     * and afterApply then lets the strategy update the queue.
     */
    @Override
    public void showElements(List<LibraryCardViewModel> cards) {
        UpdateMaterialsCommand command = new UpdateMaterialsCommand(cards);
        // This must come before the hasNotView check, or calls made while detached would be lost
        // instead of replayed later.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showElements(cards);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideSections() {
        // Queues HideMaterialsHeaderCommand, whose apply calls hideSections.
        HideMaterialsHeaderCommand command = new HideMaterialsHeaderCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.hideSections();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCompilationTitle(String compilationTitle) {
        // Queues ShowCompilationCommand, which keeps the title for replay.
        ShowCompilationCommand command = new ShowCompilationCommand(compilationTitle);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showCompilationTitle(compilationTitle);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCompilationView() {
        // Queues ShowCompilationStartCommand, whose apply calls showCompilationView.
        ShowCompilationStartCommand command = new ShowCompilationStartCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showCompilationView();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Uses ShowErrorCommand under OneExecutionStateStrategy. With a view attached, the error is
     * shown and afterApply drops it from the queue. With none attached, it waits until the next
     * attach, is applied once, and is not repeated on later attaches.
     */
    @Override
    public void showError(String title) {
        ShowErrorCommand command = new ShowErrorCommand(title);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showError(title);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showTitle(String title) {
        // Queues UpdateTitleCommand, which replays showTitle.
        UpdateTitleCommand command = new UpdateTitleCommand(title);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showTitle(title);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays showError with the stored message. Under OneExecutionStateStrategy it is the only
     * command here that leaves the queue after it is applied.
     */
    public class ShowErrorCommand extends ViewCommand<CompilationView> {
        public final String message;

        public ShowErrorCommand(String message) {
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(CompilationView view) {
            view.showError(message);
        }
    }

    @Override
    public void setProgress(int uid) {
        // Queues ShowFoundMaterialsForCompilationCommand, which replays setProgress with this uid.
        ShowFoundMaterialsForCompilationCommand command = new ShowFoundMaterialsForCompilationCommand(uid);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setProgress(uid);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showStartLessons(int position) {
        // Queues SetFoundMaterialsCommand, which keeps position as foundCount.
        SetFoundMaterialsCommand command = new SetFoundMaterialsCommand(position);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showStartLessons(position);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setCount(int count) {
        // Queues SetMaterialsHeaderCommand, which replays setCount.
        SetMaterialsHeaderCommand command = new SetMaterialsHeaderCommand(count);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setCount(count);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setSectionCount(int count) {
        // Queues ShowAppsNumCommand, which replays setSectionCount.
        ShowAppsNumCommand command = new ShowAppsNumCommand(count);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setSectionCount(count);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showCompilations(List<CompilationElement> compilations) {
        // Queues UpdateCompilationsCommand. The same list reference goes to the attached views and
        // to the queue.
        UpdateCompilationsCommand command = new UpdateCompilationsCommand(compilations);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showCompilations(compilations);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSubfolders(List<FolderElement> folders) {
        // Queues UpdateFoldersCommand, which replays showSubfolders.
        UpdateFoldersCommand command = new UpdateFoldersCommand(folders);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showSubfolders(folders);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setButtonsEnabled(boolean enabled, boolean refreshing) {
        // Queues SetFolderViewVisibilityCommand, which keeps enabled as visible and refreshing as
        // animate.
        SetFolderViewVisibilityCommand command = new SetFolderViewVisibilityCommand(enabled, refreshing);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setButtonsEnabled(enabled, refreshing);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Queues UpdateContentAdapterTypeCommand, which keeps the flag and replays setRefreshing.
        UpdateContentAdapterTypeCommand command = new UpdateContentAdapterTypeCommand(refreshing);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setRefreshing(refreshing);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showFolders(List<FolderElement> folders) {
        // Queues UpdateFoldersPathCommand, which replays showFolders.
        UpdateFoldersPathCommand command = new UpdateFoldersPathCommand(folders);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showFolders(folders);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Queues ShowExpandedFolderCommand, which replays setLoadingVisible.
        ShowExpandedFolderCommand command = new ShowExpandedFolderCommand(visible);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setLoadingVisible(visible);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setRating(int rating) {
        // Queues UpdateSelectedSectionCommand, which replays setRating.
        UpdateSelectedSectionCommand command = new UpdateSelectedSectionCommand(rating);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setRating(rating);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSections() {
        // Queues ShowSectionsCommand under the "show_sections" tag.
        ShowSectionsCommand command = new ShowSectionsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showSections();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showSectionsList() {
        // Queues ShowSectionsListCommand under the same "show_sections" tag as showSections.
        ShowSectionsListCommand command = new ShowSectionsListCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showSectionsList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void clearFolders() {
        // Queues RenderMyAppsFilterControlsCommand, whose apply calls clearFolders.
        RenderMyAppsFilterControlsCommand command = new RenderMyAppsFilterControlsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.clearFolders();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideRefresh() {
        // Queues RenderHistoryFilterControlsCommand, whose apply calls hideRefresh.
        RenderHistoryFilterControlsCommand command = new RenderHistoryFilterControlsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.hideRefresh();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays hideRefresh. It has no payload, so repeated calls keep one queued instance at the
     * end of the queue.
     */
    public class RenderHistoryFilterControlsCommand extends ViewCommand<CompilationView> {
        public RenderHistoryFilterControlsCommand() {
            super("renderHistoryFilterControls", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.hideRefresh();
        }
    }

    @Override
    public void showSectionsLoading() {
        // Queues HideMyAppsSectionCommand, whose apply calls showSectionsLoading.
        HideMyAppsSectionCommand command = new HideMyAppsSectionCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showSectionsLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideSectionsLoading() {
        // Queues RenderCommonFilterControlsCommand, whose apply calls hideSectionsLoading.
        RenderCommonFilterControlsCommand command = new RenderCommonFilterControlsCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.hideSectionsLoading();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays hideSectionsLoading and is the counterpart of HideMyAppsSectionCommand in the queue.
     */
    public class RenderCommonFilterControlsCommand extends ViewCommand<CompilationView> {
        public RenderCommonFilterControlsCommand() {
            super("renderCommonFilterControls", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.hideSectionsLoading();
        }
    }

    @Override
    public void showEmptyMessage() {
        // Queues HideInSearchStateCommand, whose apply calls showEmptyMessage.
        HideInSearchStateCommand command = new HideInSearchStateCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showEmptyMessage();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays clearFolders, with one queued instance at most.
     */
    public class RenderMyAppsFilterControlsCommand extends ViewCommand<CompilationView> {
        public RenderMyAppsFilterControlsCommand() {
            super("renderMyAppsFilterControls", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(CompilationView view) {
            view.clearFolders();
        }
    }

    @Override
    public void resetSectionCount() {
        // Queues ShowLoadingCommand, whose apply calls resetSectionCount.
        ShowLoadingCommand command = new ShowLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.resetSectionCount();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showContent() {
        // Queues ShowContentCommand under the "show_content" tag.
        ShowContentCommand command = new ShowContentCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showContent();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showPageLoading() {
        // Queues PageLoadingIndicatorCommand under "page_loading".
        PageLoadingIndicatorCommand command = new PageLoadingIndicatorCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showPageLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideLoading() {
        // Queues PageLoadingCommand, the "page_loading" command whose apply calls hideLoading.
        PageLoadingCommand command = new PageLoadingCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showContentLoaded() {
        // Queues ShowContentFullCommand under "show_content".
        ShowContentFullCommand command = new ShowContentFullCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showContentLoaded();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showEmpty() {
        // Queues ShowContentPlaceholderCommand under "show_content", whose apply calls showEmpty.
        ShowContentPlaceholderCommand command = new ShowContentPlaceholderCommand();
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.showEmpty();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setPosition(int position) {
        // Queues DisplayCurrentSectionCommand, which keeps position as sectionIndex.
        DisplayCurrentSectionCommand command = new DisplayCurrentSectionCommand(position);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setPosition(position);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void setSelectedPosition(int paramsCount) {
        // Queues SetChosenFilterParamsCountCommand, which replays setSelectedPosition.
        SetChosenFilterParamsCountCommand command = new SetChosenFilterParamsCountCommand(paramsCount);
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.setSelectedPosition(paramsCount);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void hideContent() {
        // Replays hideContent through ShowInSearchStateCommand, which has the tag
        // "showInSearchState". Under AddToEndSingleStrategy it is still tracked by class,
        // separately from HideInSearchStateCommand, so both can stay queued.
        ShowInSearchStateCommand command = new ShowInSearchStateCommand();
        // As in every method here, recording comes before the view check, so a view that attaches
        // later still receives hideContent.
        viewCommands.beforeApply(command);
        if (hasNotView()) return;

        for (CompilationView view : views) {
            view.hideContent();
        }

        viewCommands.afterApply(command);
    }

    /**
     * Replays showEmpty. Together with ShowContentCommand and ShowContentFullCommand it makes up
     * the three "show_content" commands handled by ReplaceSameTagStrategy.
     */
    public class ShowContentPlaceholderCommand extends ViewCommand<CompilationView> {
        public ShowContentPlaceholderCommand() {
            super("show_content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(CompilationView v) {
            v.showEmpty();
        }
    }
}
