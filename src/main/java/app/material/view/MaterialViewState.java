/*
 * Records each MaterialView call as a command in a queue and forwards it to whatever views are
 * attached right now, so a view that attaches later can be brought up to date by replaying the
 * queue. Every interface method follows the same order: build the matching command, let its
 * strategy update the queue through beforeApply, stop if no view is attached, call the same method
 * on each attached view, then let the strategy finish through afterApply. The strategy class given
 * to each command's constructor decides what stays queued. AddToEndSingleStrategy keeps only the
 * latest command of a class, and OneExecutionStateStrategy drops a command once attached views
 * have run it. Commands using ReplaceSameTagStrategy carry tags that some of them share. The
 * inherited views set and viewCommands queue are the only state, and every method shares them.
 */
package app.material.view;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.analytics.screen.ScreenTracker;
import app.material.model.DetailedMaterialViewModel;
import app.material.model.MaterialModerationHistoryItemViewModel;
import app.material.model.ParagraphViewModel;
import app.sharing.copy.params.SharingMaterialParams;
import app.ui.strategy.ReplaceSameTagStrategy;
import rating.state.RatingStateModel;
import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus;
import ru.talrilix.school.library.model.TextBook;

/**
 * Each method pairs with one command class below whose apply makes the same MaterialView call.
 * Match the pairs by the apply body, not by name: BlockDownloadCommand replays showDetails and
 * EnableOpenBookCommand replays showEmpty. A new MaterialView method needs both a method here and
 * a command class, or views that attach later will not receive that call on replay.
 */
public class MaterialViewState extends MvpViewState<MaterialView> implements MaterialView {

    @Override
    public void showDetails() {
        // The command is built first because the same instance is queued by beforeApply and then
        // handed to afterApply, so the strategy acts on exactly this entry.
        BlockDownloadCommand blockDownloadCommand = new BlockDownloadCommand();
        // beforeApply runs before the view check so the call is recorded even with no view
        // attached. Under AddToEndSingleStrategy any earlier BlockDownloadCommand is removed here,
        // so only the latest showDetails is replayed.
        viewCommands.beforeApply(blockDownloadCommand);

        // With no attached view this returns early and skips afterApply, leaving the command
        // queued; the next view to attach receives it when the queue is replayed.
        if (hasNotView()) {
            return;
        }

        // Attached views are called directly here; the command's own apply is used only when the
        // queue is replayed to a view that attaches later.
        for (MaterialView view : views) {
            view.showDetails();
        }

        // For AddToEndSingleStrategy afterApply leaves the queue unchanged, so this command stays
        // for views that attach later.
        viewCommands.afterApply(blockDownloadCommand);
    }

    @Override
    public void showEditor() {
        EnableDownloadCommand enableDownloadCommand = new EnableDownloadCommand();
        viewCommands.beforeApply(enableDownloadCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showEditor();
        }

        viewCommands.afterApply(enableDownloadCommand);
    }

    @Override
    public void showEditForm() {
        EnableDownloadExtrasCommand enableDownloadExtrasCommand = new EnableDownloadExtrasCommand();
        viewCommands.beforeApply(enableDownloadExtrasCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showEditForm();
        }

        viewCommands.afterApply(enableDownloadExtrasCommand);
    }

    @Override
    public void showEmpty() {
        EnableOpenBookCommand enableOpenBookCommand = new EnableOpenBookCommand();
        viewCommands.beforeApply(enableOpenBookCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showEmpty();
        }

        viewCommands.afterApply(enableOpenBookCommand);
    }

    @Override
    public void showMenu() {
        HideErrorCommand hideErrorCommand = new HideErrorCommand();
        // HideErrorCommand uses OneExecutionStateStrategy. When views are attached, afterApply
        // below removes it after they have run showMenu, so a view attaching later never gets that
        // call. With none attached it waits in the queue and is delivered once.
        viewCommands.beforeApply(hideErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showMenu();
        }

        viewCommands.afterApply(hideErrorCommand);
    }

    @Override
    public void showFilter(ScreenTracker screenView) {
        LogScreenViewCommand logScreenViewCommand = new LogScreenViewCommand(screenView);
        // Same one-shot rule as showMenu: showFilter reaches each currently attached view once, or
        // the first view to attach if none is attached yet.
        viewCommands.beforeApply(logScreenViewCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showFilter(screenView);
        }

        viewCommands.afterApply(logScreenViewCommand);
    }

    @Override
    public void showDetailedMaterial(DetailedMaterialViewModel material) {
        // RenderCommand keeps the model reference as given, so a replayed showDetailedMaterial
        // passes the object as it is at replay time, not as it was here.
        RenderCommand renderCommand = new RenderCommand(material);
        viewCommands.beforeApply(renderCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showDetailedMaterial(material);
        }

        viewCommands.afterApply(renderCommand);
    }

    @Override
    public void showPreview(RatingStateModel rating) {
        OnRatingLoadedCommand onRatingLoadedCommand = new OnRatingLoadedCommand(rating);
        viewCommands.beforeApply(onRatingLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showPreview(rating);
        }

        viewCommands.afterApply(onRatingLoadedCommand);
    }

    @Override
    public void setFavorite(boolean assessment) {
        // With no view attached, setFavorite(true) queues a command holding true.
        // setFavorite(false) then removes it, since it has the same class, and queues one holding
        // false. A view attaching afterwards receives only setFavorite(false).
        RenderMaterialAssessmentCommand renderMaterialAssessmentCommand = new RenderMaterialAssessmentCommand(assessment);
        viewCommands.beforeApply(renderMaterialAssessmentCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.setFavorite(assessment);
        }

        viewCommands.afterApply(renderMaterialAssessmentCommand);
    }

    @Override
    public void showCover(SharingMaterialParams sharing) {
        RenderMaterialSharingCommand renderMaterialSharingCommand = new RenderMaterialSharingCommand(sharing);
        viewCommands.beforeApply(renderMaterialSharingCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showCover(sharing);
        }

        viewCommands.afterApply(renderMaterialSharingCommand);
    }

    @Override
    public void showTextBookInfo(String firstText, String secondText) {
        // Both strings are stored in the command, and only the latest pair survives in the queue,
        // since a new ShowExtraComponentsCommand displaces the earlier one.
        ShowExtraComponentsCommand showExtraComponentsCommand = new ShowExtraComponentsCommand(firstText, secondText);
        viewCommands.beforeApply(showExtraComponentsCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showTextBookInfo(firstText, secondText);
        }

        viewCommands.afterApply(showExtraComponentsCommand);
    }

    @Override
    public void showLoading() {
        // ShowLoadingCommand and HideLoadingCommand both carry the tag "loading" under
        // ReplaceSameTagStrategy, so show and hide share one tag while being different classes.
        ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
        viewCommands.beforeApply(showLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showLoading();
        }

        viewCommands.afterApply(showLoadingCommand);
    }

    @Override
    public void hideLoading() {
        HideLoadingCommand hideLoadingCommand = new HideLoadingCommand();
        viewCommands.beforeApply(hideLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.hideLoading();
        }

        viewCommands.afterApply(hideLoadingCommand);
    }

    @Override
    public void showContent() {
        ShowContentCommand showContentCommand = new ShowContentCommand();
        viewCommands.beforeApply(showContentCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showContent();
        }

        viewCommands.afterApply(showContentCommand);
    }

    @Override
    public void showError(String message) {
        // ShowErrorCommand is one-shot. With no view attached, showError("x") is held until a view
        // attaches, shown there once and then dropped, so views attaching after that do not repeat
        // the error.
        ShowErrorCommand showErrorCommand = new ShowErrorCommand(message);
        viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showError(message);
        }

        viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showProgressDialog() {
        // ShowProgressCommand and HideProgressCommand, the latter used by showMaterialProgress
        // below, share the tag "progress" under ReplaceSameTagStrategy.
        ShowProgressCommand command = new ShowProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showProgressDialog();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showMaterialProgress() {
        HideProgressCommand command = new HideProgressCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showMaterialProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public void showRating(int index, int count, float percent) {
        // Each call queues UpdateDownloadProgressCommand with all three values.
        // AddToEndSingleStrategy keeps one per class, so calls with (1, 3, 0.5f) and then (2, 3,
        // 0.1f) leave only (2, 3, 0.1f) for a view that attaches later.
        UpdateDownloadProgressCommand updateDownloadProgressCommand = new UpdateDownloadProgressCommand(index, count, percent);
        viewCommands.beforeApply(updateDownloadProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showRating(index, count, percent);
        }

        viewCommands.afterApply(updateDownloadProgressCommand);
    }

    @Override
    public void hideContent() {
        // Carries the tag "content", the same tag as ShowContentCommand used by showContent above.
        HideContentCommand hideContentCommand = new HideContentCommand();
        viewCommands.beforeApply(hideContentCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.hideContent();
        }

        viewCommands.afterApply(hideContentCommand);
    }

    @Override
    public void showParagraphs(List<ParagraphViewModel> paragraphs) {
        // The list is stored by reference, not copied here, so changes the caller makes to it
        // before a replay show up in what a newly attached view receives.
        ShowParagraphsCommand showParagraphsCommand = new ShowParagraphsCommand(paragraphs);
        viewCommands.beforeApply(showParagraphsCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showParagraphs(paragraphs);
        }

        viewCommands.afterApply(showParagraphsCommand);
    }

    @Override
    public void showParagraphsLoading() {
        ShowParagraphsLoadingCommand showParagraphsLoadingCommand = new ShowParagraphsLoadingCommand();
        // Its tag "paragraphs_loading" is not used by any other command in this class,
        // ShowParagraphsCommand included.
        viewCommands.beforeApply(showParagraphsLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showParagraphsLoading();
        }

        viewCommands.afterApply(showParagraphsLoadingCommand);
    }

    @Override
    public void setLoading(boolean delete) {
        // ConfirmDeleteCommand is one-shot, so the flag passed to setLoading is delivered once and
        // is not restored to views that attach after it ran.
        ConfirmDeleteCommand confirmDeleteCommand = new ConfirmDeleteCommand(delete);
        viewCommands.beforeApply(confirmDeleteCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.setLoading(delete);
        }

        viewCommands.afterApply(confirmDeleteCommand);
    }

    @Override
    public void showNothing() {
        ShowNoComponentCommand showNoComponentCommand = new ShowNoComponentCommand();
        viewCommands.beforeApply(showNoComponentCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showNothing();
        }

        viewCommands.afterApply(showNoComponentCommand);
    }

    @Override
    public void showError2(String mainSize) {
        // ShowMainSizeCommand keeps only the latest string for replay; a second showError2 call
        // displaces the first queued one.
        ShowMainSizeCommand command = new ShowMainSizeCommand(mainSize);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showError2(mainSize);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showMessage(String url) {
        // OpenBookInBrowserCommand is one-shot. The url reaches showMessage once, on the attached
        // views or on the first view to attach, and is then dropped from the queue.
        OpenBookInBrowserCommand openBookInBrowserCommand = new OpenBookInBrowserCommand(url);
        viewCommands.beforeApply(openBookInBrowserCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showMessage(url);
        }

        viewCommands.afterApply(openBookInBrowserCommand);
    }

    @Override
    public void showTextBook(TextBook book) {
        // OpenDatfCommand is also one-shot, so showTextBook with a given book is not replayed
        // after it has reached a view.
        OpenDatfCommand openDatfCommand = new OpenDatfCommand(book);
        viewCommands.beforeApply(openDatfCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showTextBook(book);
        }

        viewCommands.afterApply(openDatfCommand);
    }

    @Override
    public void showPublished() {
        EnableUpdateCommand enableUpdateCommand = new EnableUpdateCommand();
        viewCommands.beforeApply(enableUpdateCommand);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showPublished();
        }

        viewCommands.afterApply(enableUpdateCommand);
    }

    @Override
    public void hideProgress() {
        // Neither EnableUpdateCommand nor EnableEpubModeCommand takes arguments; under
        // AddToEndSingleStrategy repeated calls still leave a single queued entry each.
        EnableEpubModeCommand command = new EnableEpubModeCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.hideProgress();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showModerationStatus(MaterialModerationStatus status) {
        // Only the latest moderation status is replayed; an older
        // RenderMaterialModerationStatusCommand is removed when this one is queued.
        RenderMaterialModerationStatusCommand command = new RenderMaterialModerationStatusCommand(status);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showModerationStatus(status);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> history) {
        // The history list is kept by reference like the paragraph list, and a newer call replaces
        // the older queued command.
        RenderMaterialModerationHistoryCommand command = new RenderMaterialModerationHistoryCommand(history);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MaterialView view : views) {
            view.showModerationHistory(history);
        }

        // afterApply keeps the command for later views, so a view attaching after this call still
        // receives the history.
        viewCommands.afterApply(command);
    }

    /**
     * Replays showTextBookInfo with both stored strings. Its tag is "showExtraComponents", but
     * AddToEndSingleStrategy matches queued commands by class, not by tag.
     */
    public class ShowExtraComponentsCommand extends ViewCommand<MaterialView> {
        public final String firstText;
        public final String secondText;

        public ShowExtraComponentsCommand(String firstText, String secondText) {
            super("showExtraComponents", AddToEndSingleStrategy.class);
            this.firstText = firstText;
            this.secondText = secondText;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showTextBookInfo(firstText, secondText);
        }
    }

    public class ShowNoComponentCommand extends ViewCommand<MaterialView> {

        public ShowNoComponentCommand() {
            super("showNoComponent", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showNothing();
        }
    }

    public class UpdateDownloadProgressCommand extends ViewCommand<MaterialView> {

        public final int index;
        public final int count;
        public final float percent;

        public UpdateDownloadProgressCommand(int index, int count, float percent) {
            // Stores the three arguments unchanged; apply passes them back to showRating in the
            // same order: index, count, percent.
            super("updateDownloadProgress", AddToEndSingleStrategy.class);
            this.index = index;
            this.count = count;
            this.percent = percent;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showRating(index, count, percent);
        }
    }

    public class ShowMainSizeCommand extends ViewCommand<MaterialView> {
        public final String mainSize;

        public ShowMainSizeCommand(String mainSize) {
            super("showMainSize", AddToEndSingleStrategy.class);
            this.mainSize = mainSize;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showError2(mainSize);
        }
    }

    public class ConfirmDeleteCommand extends ViewCommand<MaterialView> {

        public final boolean delete;

        public ConfirmDeleteCommand(boolean delete) {
            // OneExecutionStateStrategy removes this command once it has been applied, so the
            // stored boolean is not replayed after that delivery.
            super("confirmDelete", OneExecutionStateStrategy.class);
            this.delete = delete;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.setLoading(delete);
        }
    }

    public class ShowParagraphsLoadingCommand extends ViewCommand<MaterialView> {

        public ShowParagraphsLoadingCommand() {
            super("paragraphs_loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showParagraphsLoading();
        }
    }

    public class ShowParagraphsCommand extends ViewCommand<MaterialView> {
        /**
         * Holds the caller's list itself; apply hands that same instance to showParagraphs.
         */
        public final List<ParagraphViewModel> paragraphs;

        public ShowParagraphsCommand(List<ParagraphViewModel> paragraphs) {
            super("showParagraphs", AddToEndSingleStrategy.class);
            this.paragraphs = paragraphs;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showParagraphs(paragraphs);
        }
    }

    public class HideContentCommand extends ViewCommand<MaterialView> {

        public HideContentCommand() {
            // Same tag "content" as ShowContentCommand, so anything keyed on the tag sees one key
            // even though the two are different classes.
            super("content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.hideContent();
        }
    }

    public class OpenDatfCommand extends ViewCommand<MaterialView> {
        public final TextBook book;

        public OpenDatfCommand(TextBook book) {
            // OneExecutionStateStrategy: the book is delivered once, and the command is then
            // removed from the queue.
            super("openDatf", OneExecutionStateStrategy.class);
            this.book = book;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showTextBook(book);
        }
    }

    public class OpenBookInBrowserCommand extends ViewCommand<MaterialView> {
        public final String url;

        public OpenBookInBrowserCommand(String url) {
            super("openBookInBrowser", OneExecutionStateStrategy.class);
            this.url = url;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showMessage(url);
        }
    }

    public class EnableUpdateCommand extends ViewCommand<MaterialView> {

        public EnableUpdateCommand() {
            super("enableUpdate", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showPublished();
        }
    }

    public class EnableDownloadCommand extends ViewCommand<MaterialView> {

        public EnableDownloadCommand() {
            super("enableDownload", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showEditor();
        }
    }

    public class EnableEpubModeCommand extends ViewCommand<MaterialView> {

        public EnableEpubModeCommand() {
            super("enableEpubMode", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.hideProgress();
        }
    }

    public class RenderMaterialModerationStatusCommand extends ViewCommand<MaterialView> {

        public RenderMaterialModerationStatusCommand(MaterialModerationStatus status) {
            super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
            this.status = status;
        }

        /**
         * Declared after the constructor but still final, and set there before apply can run.
         */
        public final MaterialModerationStatus status;

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showModerationStatus(status);
        }
    }

    public class RenderMaterialModerationHistoryCommand extends ViewCommand<MaterialView> {

        public RenderMaterialModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> history) {
            super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
            this.history = history;
        }

        public final List<MaterialModerationHistoryItemViewModel> history;

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showModerationHistory(history);
        }
    }

    public class RenderMaterialSharingCommand extends ViewCommand<MaterialView> {

        public RenderMaterialSharingCommand(SharingMaterialParams sharing) {
            super("renderMaterialSharing", AddToEndSingleStrategy.class);
            this.sharing = sharing;
        }

        public final SharingMaterialParams sharing;

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showCover(sharing);
        }
    }

    public class BlockDownloadCommand extends ViewCommand<MaterialView> {

        public BlockDownloadCommand() {
            // apply calls showDetails, which is the pairing the showDetails method above relies on
            // for replay.
            super("blockDownload", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showDetails();
        }
    }

    public class EnableDownloadExtrasCommand extends ViewCommand<MaterialView> {

        public EnableDownloadExtrasCommand() {
            super("enableDownloadExtras", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showEditForm();
        }
    }

    public class EnableOpenBookCommand extends ViewCommand<MaterialView> {

        public EnableOpenBookCommand() {
            super("enableOpenBook", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showEmpty();
        }
    }

    public class HideErrorCommand extends ViewCommand<MaterialView> {

        public HideErrorCommand() {
            // apply calls showMenu; because the command is one-shot, that call is not restored to
            // views attaching after delivery.
            super("hideError", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showMenu();
        }
    }

    public class LogScreenViewCommand extends ViewCommand<MaterialView> {

        public final ScreenTracker screenView;

        public LogScreenViewCommand(ScreenTracker screenView) {
            // One-shot: the tracker passed to showFilter is delivered once and then dropped, so a
            // view attaching afterwards does not receive it again.
            super("logScreenView", OneExecutionStateStrategy.class);
            this.screenView = screenView;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showFilter(screenView);
        }
    }

    public class ShowLoadingCommand extends ViewCommand<MaterialView> {

        public ShowLoadingCommand() {
            // Tag "loading" is shared with HideLoadingCommand; the two differ only in which
            // MaterialView method apply calls.
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showLoading();
        }
    }

    public class HideProgressCommand extends ViewCommand<MaterialView> {

        public HideProgressCommand() {
            super("progress", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showMaterialProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<MaterialView> {

        public ShowProgressCommand() {
            // Tag "progress" is shared with HideProgressCommand above, whose apply calls
            // showMaterialProgress.
            super("progress", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showProgressDialog();
        }
    }


    public class HideLoadingCommand extends ViewCommand<MaterialView> {

        public HideLoadingCommand() {
            super("loading", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.hideLoading();
        }
    }

    public class ShowContentCommand extends ViewCommand<MaterialView> {

        public ShowContentCommand() {
            super("content", ReplaceSameTagStrategy.class);
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showContent();
        }
    }

    public class ShowErrorCommand extends ViewCommand<MaterialView> {

        public final String message;

        public ShowErrorCommand(String message) {
            // One-shot: the message is delivered once and removed, unlike RenderCommand below,
            // which stays queued.
            super("showError", OneExecutionStateStrategy.class);
            this.message = message;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showError(message);
        }
    }

    public class RenderCommand extends ViewCommand<MaterialView> {

        public final DetailedMaterialViewModel render;

        public RenderCommand(DetailedMaterialViewModel render) {
            // Kept until a newer RenderCommand replaces it, so every newly attached view receives
            // the latest detailed material.
            super("render", AddToEndSingleStrategy.class);
            this.render = render;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showDetailedMaterial(render);
        }
    }

    public class OnRatingLoadedCommand extends ViewCommand<MaterialView> {

        public final RatingStateModel rating;

        public OnRatingLoadedCommand(RatingStateModel rating) {
            // Kept for replay until the next showPreview call queues a newer
            // OnRatingLoadedCommand.
            super("onRatingLoaded", AddToEndSingleStrategy.class);
            this.rating = rating;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.showPreview(rating);
        }
    }

    public class RenderMaterialAssessmentCommand extends ViewCommand<MaterialView> {

        public final boolean assessment;

        public RenderMaterialAssessmentCommand(boolean assessment) {
            // Holds one boolean; see setFavorite above for how a newer value displaces an older
            // queued one.
            super("renderMaterialAssessment", AddToEndSingleStrategy.class);
            this.assessment = assessment;
        }

        @Override
        public void apply(MaterialView mvpView) {
            mvpView.setFavorite(assessment);
        }
    }
}
