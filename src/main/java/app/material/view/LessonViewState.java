/*
 * Mirrors each LessonListView call into a Moxy ViewCommand so a screen's state can be restored on
 * views that attach later. Each public method creates its command, lets viewCommands.beforeApply
 * queue it by the command's strategy, forwards the call to each view in views and then calls
 * afterApply. With no view attached it returns right after queueing. AddToEndSingleStrategy
 * commands keep only the newest instance of their class, one-execution commands run once, and the
 * loading and content pairs share tags under ReplaceSameTagStrategy. Many command classes are
 * named unlike the view method they replay, so read each apply to see what a queued command does.
 */
package app.material.view;

import java.util.List;

import app.analytics.screen.ScreenTracker;
import app.material.model.DetailedMaterialViewModel;
import app.material.model.GroupViewModel;
import app.material.model.LessonStageModel;
import app.material.model.MaterialModerationHistoryItemViewModel;
import app.sharing.copy.params.SharingMaterialParams;
import app.ui.strategy.ReplaceSameTagStrategy;
import library.filters.model.SubjectViewModel;
import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import rating.state.RatingStateModel;

import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus;

/**
 * The generic parameter types views as LessonListView, and that is the type each nested command's
 * apply casts to.
 */
public class LessonViewState extends MvpViewState<LessonListView> implements LessonListView {

   @Override
   public void showGroupName(String status) {
      // showGroupName is queued as UpdateLessonStatusCommand. A later call removes the earlier
      // queued one, so a reattached view gets only the last string.
      UpdateLessonStatusCommand command = new UpdateLessonStatusCommand(status);
      // Queueing before the view check keeps the call even when nothing is attached.
      viewCommands.beforeApply(command);

      // Leaving here skips afterApply. A one-execution command therefore stays queued and is
      // delivered when the next view attaches.
      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showGroupName(status);
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void showMenu() {
      // One-shot, like showFilter: the menu is not reopened when a view reattaches.
      ShowMenuCommand command = new ShowMenuCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (LessonListView view : views) {
         view.showMenu();
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void showFilter(ScreenTracker params) {
      // showFilter is queued as LogScreenViewCommand under OneExecutionStateStrategy. afterApply
      // removes it once it is delivered, so the tracker reaches a view once and is not resent on
      // each reattach.
      LogScreenViewCommand logScreenViewCommand = new LogScreenViewCommand(params);
      viewCommands.beforeApply(logScreenViewCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showFilter(params);
      }

      viewCommands.afterApply(logScreenViewCommand);
   }

   @Override
   public void showSubjectPicker() {
      // showSubjectPicker and showSubjectsEmpty use two different classes,
      // DisableLaunchLessonCommand and EnableLaunchLessonCommand. AddToEndSingleStrategy removes
      // only an earlier command of the same class, so both can stay queued. After picker, empty,
      // picker, the queue holds Enable then Disable, and a replay ends with showSubjectPicker.
      DisableLaunchLessonCommand disableLaunchLessonCommand = new DisableLaunchLessonCommand();
      viewCommands.beforeApply(disableLaunchLessonCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showSubjectPicker();
      }

      viewCommands.afterApply(disableLaunchLessonCommand);
   }

   @Override
   public void showDetailedMaterial(DetailedMaterialViewModel viewModel) {
      // The view model is held by RenderCommand. Only the newest one survives in the queue, so a
      // new view is rendered from the last model passed in.
      RenderCommand renderCommand = new RenderCommand(viewModel);
      viewCommands.beforeApply(renderCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showDetailedMaterial(viewModel);
      }

      viewCommands.afterApply(renderCommand);
   }

   @Override
   public void setFavorite(boolean isAssessmentVisible) {
      // The boolean passed to setFavorite is carried as
      // RenderMaterialAssessmentCommand.isAssessmentVisible, and replay passes it back unchanged.
      RenderMaterialAssessmentCommand command = new RenderMaterialAssessmentCommand(isAssessmentVisible);
      viewCommands.beforeApply(command);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.setFavorite(isAssessmentVisible);
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void showGroups(List<GroupViewModel> groups) {
      // The command keeps this list reference rather than a copy. Changes made to the list after
      // this call are what a later-attaching view receives on replay.
      SetGroupsCommand setGroupsCommand = new SetGroupsCommand(groups);
      viewCommands.beforeApply(setGroupsCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showGroups(groups);
      }

      viewCommands.afterApply(setGroupsCommand);
   }

   @Override
   public void showLessonsEmpty() {
      // showLessonsEmpty is queued as ShowGroupSelectCommand, and hideList as
      // HideGroupSelectCommand. They are separate classes, so both may stay queued, and their
      // order in the queue decides which one a replay applies last.
      ShowGroupSelectCommand showGroupSelectCommand = new ShowGroupSelectCommand();
      viewCommands.beforeApply(showGroupSelectCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showLessonsEmpty();
      }

      viewCommands.afterApply(showGroupSelectCommand);
   }

   @Override
   public void showStages(List<LessonStageModel> stages) {
      RenderLessonStagesCommand renderLessonStagesCommand = new RenderLessonStagesCommand(stages);
      viewCommands.beforeApply(renderLessonStagesCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showStages(stages);
      }

      viewCommands.afterApply(renderLessonStagesCommand);
   }

   @Override
   public void showSubjectsEmpty() {
      // showSubjectsEmpty is queued as EnableLaunchLessonCommand, the counterpart of the command
      // used by showSubjectPicker.
      EnableLaunchLessonCommand enableLaunchLessonCommand = new EnableLaunchLessonCommand();
      viewCommands.beforeApply(enableLaunchLessonCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showSubjectsEmpty();
      }

      viewCommands.afterApply(enableLaunchLessonCommand);
   }

   @Override
   public void showSubjects(List<SubjectViewModel> subjects) {
      // Like showGroups, the subject list is kept by reference, and only the newest
      // SetSubjectsCommand stays queued.
      SetSubjectsCommand setSubjectsCommand = new SetSubjectsCommand(subjects);
      viewCommands.beforeApply(setSubjectsCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showSubjects(subjects);
      }

      viewCommands.afterApply(setSubjectsCommand);
   }

   @Override
   public void showPreview(RatingStateModel ratingStateModel) {
      // showPreview is queued as RatingLoadedCommand, and only the last rating model is replayed.
      RatingLoadedCommand ratingLoadedCommand = new RatingLoadedCommand(ratingStateModel);
      viewCommands.beforeApply(ratingLoadedCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showPreview(ratingStateModel);
      }

      viewCommands.afterApply(ratingLoadedCommand);
   }

   @Override
   public void showCover(SharingMaterialParams materialSharingCover) {
      // showCover is queued as RenderMaterialSharingCommand, which holds the sharing params object
      // for replay.
      RenderMaterialSharingCommand command = new RenderMaterialSharingCommand(materialSharingCover);
      viewCommands.beforeApply(command);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showCover(materialSharingCover);
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void showError(String message) {
      // Errors are one-execution: a message reaches the attached views once. If no view is
      // attached, it waits for the next view and is removed after that delivery.
      ShowErrorCommand command = new ShowErrorCommand(message);
      viewCommands.beforeApply(command);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showError(message);
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void hideLessons() {
      // hideLessons is queued as EnablePreviewCommand, and showSelectGroup as
      // DisablePreviewCommand. The two classes are separate, so queue order decides the replayed
      // end state.
      EnablePreviewCommand enablePreviewCommand = new EnablePreviewCommand();
      viewCommands.beforeApply(enablePreviewCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.hideLessons();
      }

      viewCommands.afterApply(enablePreviewCommand);
   }

   @Override
   public void showLoading() {
      // showLoading and hideLoading both use the tag "loading" with ReplaceSameTagStrategy, so the
      // two commands are linked by tag, not by class. Keep the two tags equal.
      ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
      viewCommands.beforeApply(showLoadingCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showLoading();
      }

      viewCommands.afterApply(showLoadingCommand);
   }

   @Override
   public void showLessonTitle(String message) {
      // showLessonTitle is queued as the one-execution ShowMessageCommand. A title sent before any
      // view attaches is delivered once, to the next view.
      ShowMessageCommand showMessageCommand = new ShowMessageCommand(message);
      viewCommands.beforeApply(showMessageCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showLessonTitle(message);
      }

      viewCommands.afterApply(showMessageCommand);
   }

   @Override
   public void hideLoading() {
      HideLoadingCommand hideLoadingCommand = new HideLoadingCommand();
      viewCommands.beforeApply(hideLoadingCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.hideLoading();
      }

      viewCommands.afterApply(hideLoadingCommand);
   }

   @Override
   public void showContent() {
      // showContent and hideContent share the tag "content" under ReplaceSameTagStrategy, in the
      // same way as the loading pair.
      ShowContentCommand showContentCommand = new ShowContentCommand();
      viewCommands.beforeApply(showContentCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showContent();
      }

      viewCommands.afterApply(showContentCommand);
   }

   @Override
   public void showGroupsEmpty() {
      // showGroupsEmpty is queued as HideLaunchLessonCommand, and clearGroups as
      // ShowLaunchLessonCommand.
      HideLaunchLessonCommand hideLaunchLessonCommand = new HideLaunchLessonCommand();
      viewCommands.beforeApply(hideLaunchLessonCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showGroupsEmpty();
      }

      viewCommands.afterApply(hideLaunchLessonCommand);
   }

   @Override
   public void showStageCount(int messageResId) {
      // The int is forwarded unchanged as messageResId. The command is one-execution, so it is not
      // repeated when a view reattaches.
      ShowToastCommand showToastCommand = new ShowToastCommand(messageResId);
      viewCommands.beforeApply(showToastCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showStageCount(messageResId);
      }

      viewCommands.afterApply(showToastCommand);
   }

   @Override
   public void hideContent() {
      HideContentCommand hideContentCommand = new HideContentCommand();
      viewCommands.beforeApply(hideContentCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.hideContent();
      }

      viewCommands.afterApply(hideContentCommand);
   }

   @Override
   public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> moderationHistory) {
      // The history list is kept by reference, and only the newest
      // RenderMaterialModerationHistoryCommand is replayed.
      RenderMaterialModerationHistoryCommand command = new RenderMaterialModerationHistoryCommand(moderationHistory);
      viewCommands.beforeApply(command);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showModerationHistory(moderationHistory);
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void hideList() {
      // hideList is queued as HideGroupSelectCommand. A later call replaces only an earlier
      // HideGroupSelectCommand, not a queued ShowGroupSelectCommand.
      HideGroupSelectCommand hideGroupSelectCommand = new HideGroupSelectCommand();
      viewCommands.beforeApply(hideGroupSelectCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.hideList();
      }

      viewCommands.afterApply(hideGroupSelectCommand);
   }

   @Override
   public void showSelectGroup() {
      // showSelectGroup is queued as DisablePreviewCommand, the counterpart of hideLessons'
      // EnablePreviewCommand.
      DisablePreviewCommand disablePreviewCommand = new DisablePreviewCommand();
      viewCommands.beforeApply(disablePreviewCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showSelectGroup();
      }

      viewCommands.afterApply(disablePreviewCommand);
   }

   @Override
   public void clearGroups() {
      // ShowLaunchLessonCommand is a different class from SetGroupsCommand, so clearing does not
      // remove a queued showGroups. After showGroups(A) and then clearGroups(), the queue holds
      // SetGroups(A) followed by ShowLaunchLesson, and a replay shows A and then clears it.
      ShowLaunchLessonCommand showGroupSelectCommand = new ShowLaunchLessonCommand();
      viewCommands.beforeApply(showGroupSelectCommand);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.clearGroups();
      }

      viewCommands.afterApply(showGroupSelectCommand);
   }

   @Override
   public void showModerationStatus(MaterialModerationStatus status) {
      // The moderation status value is held by RenderMaterialModerationStatusCommand, and only the
      // newest one is replayed.
      RenderMaterialModerationStatusCommand command = new RenderMaterialModerationStatusCommand(status);
      viewCommands.beforeApply(command);

      if (hasNotView()) {
         return;
      }

      for (LessonListView view : views) {
         view.showModerationStatus(status);
      }

      viewCommands.afterApply(command);
   }

   /**
    * The tag "setGroups" is a label only. AddToEndSingleStrategy matches earlier commands by their
    * class.
    */
   public class SetGroupsCommand extends ViewCommand {
      public final List<GroupViewModel> groups;

      public SetGroupsCommand(List<GroupViewModel> groups) {
         super("setGroups", AddToEndSingleStrategy.class);
         this.groups = groups;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showGroups(groups);
      }
   }

   public class SetSubjectsCommand extends ViewCommand {
      public final List<SubjectViewModel> subjects;

      public SetSubjectsCommand(List<SubjectViewModel> subjects) {
         super("setSubjects", AddToEndSingleStrategy.class);
         this.subjects = subjects;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showSubjects(subjects);
      }
   }

   /**
    * Replays showSubjectsEmpty. The command is kept until another EnableLaunchLessonCommand
    * replaces it.
    */
   public class EnableLaunchLessonCommand extends ViewCommand {
      public EnableLaunchLessonCommand() {
         super("enableLaunchLesson", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showSubjectsEmpty();
      }
   }

   /**
    * Replays showSubjectPicker. It coexists in the queue with EnableLaunchLessonCommand.
    */
   public class DisableLaunchLessonCommand extends ViewCommand {
      public DisableLaunchLessonCommand() {
         super("disableLaunchLesson", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showSubjectPicker();
      }
   }

   /**
    * Replays hideLessons, not a preview method.
    */
   public class EnablePreviewCommand extends ViewCommand {
      public EnablePreviewCommand() {
         super("enablePreview", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).hideLessons();
      }
   }

   /**
    * Replays showSelectGroup.
    */
   public class DisablePreviewCommand extends ViewCommand {
      public DisablePreviewCommand() {
         super("disablePreview", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showSelectGroup();
      }
   }

   /**
    * Replays clearGroups.
    */
   public class ShowLaunchLessonCommand extends ViewCommand {
      public ShowLaunchLessonCommand() {
         super("showLaunchLesson", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).clearGroups();
      }
   }

   /**
    * Replays showLessonsEmpty.
    */
   public class ShowGroupSelectCommand extends ViewCommand {
      public ShowGroupSelectCommand() {
         super("showGroupSelect", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showLessonsEmpty();
      }
   }

   /**
    * Replays showGroupsEmpty.
    */
   public class HideLaunchLessonCommand extends ViewCommand {
      public HideLaunchLessonCommand() {
         super("hideLaunchLesson", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showGroupsEmpty();
      }
   }

   /**
    * Replays hideList.
    */
   public class HideGroupSelectCommand extends ViewCommand {
      public HideGroupSelectCommand() {
         super("hideGroupSelect", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).hideList();
      }
   }

   public class UpdateLessonStatusCommand extends ViewCommand {
      /**
       * This string is the value the view's showGroupName receives on replay.
       */
      public final String status;

      public UpdateLessonStatusCommand(String status) {
         super("updateLessonStatus", AddToEndSingleStrategy.class);
         this.status = status;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showGroupName(status);
      }
   }

   public class RenderLessonStagesCommand extends ViewCommand {
      public final List<LessonStageModel> stages;

      public RenderLessonStagesCommand(List<LessonStageModel> stages) {
         super("renderLessonStages", AddToEndSingleStrategy.class);
         this.stages = stages;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showStages(stages);
      }
   }

   /**
    * Replays showLessonTitle with the stored string. The command is dropped after it is applied
    * once.
    */
   public class ShowMessageCommand extends ViewCommand {
      public final String message;

      public ShowMessageCommand(String message) {
         super("showMessage", OneExecutionStateStrategy.class);
         this.message = message;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showLessonTitle(message);
      }
   }

   /**
    * Carries the int passed to showStageCount. Replay does not check or convert it.
    */
   public class ShowToastCommand extends ViewCommand {
      public final int messageResId;

      public ShowToastCommand(int messageResId) {
         super("showToast", OneExecutionStateStrategy.class);
         this.messageResId = messageResId;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showStageCount(messageResId);
      }
   }

   /**
    * Paired by the "content" tag with HideContentCommand.
    */
   public class ShowContentCommand extends ViewCommand {

      public ShowContentCommand() {
         super("content", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showContent();
      }

   }

   /**
    * Uses the same "content" tag as ShowContentCommand, so changing either tag alone breaks the
    * pairing.
    */
   public class HideContentCommand extends ViewCommand {

      public HideContentCommand() {
         super("content", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).hideContent();
      }
   }

   /**
    * Holds the detailed material model that showDetailedMaterial receives on replay.
    */
   public class RenderCommand extends ViewCommand {
      public final DetailedMaterialViewModel renderData;

      public RenderCommand(DetailedMaterialViewModel renderData) {
         super("render", AddToEndSingleStrategy.class);
         this.renderData = renderData;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showDetailedMaterial(renderData);
      }
   }

   /**
    * Holds the rating model for showPreview.
    */
   public class RatingLoadedCommand extends ViewCommand {

      public final RatingStateModel ratingInfo;

      public RatingLoadedCommand(RatingStateModel ratingInfo) {
         super("onRatingLoaded", AddToEndSingleStrategy.class);
         this.ratingInfo = ratingInfo;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showPreview(ratingInfo);
      }
   }

   public class RenderMaterialAssessmentCommand extends ViewCommand {

      public final boolean isAssessmentVisible;

      public RenderMaterialAssessmentCommand(boolean isAssessmentVisible) {
         super("renderMaterialAssessment", AddToEndSingleStrategy.class);
         this.isAssessmentVisible = isAssessmentVisible;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).setFavorite(isAssessmentVisible);
      }
   }

   /**
    * Holds the sharing params for showCover.
    */
   public class RenderMaterialSharingCommand extends ViewCommand {

      public final SharingMaterialParams sharingInfo;

      public RenderMaterialSharingCommand(SharingMaterialParams sharingInfo) {
         super("renderMaterialSharing", AddToEndSingleStrategy.class);
         this.sharingInfo = sharingInfo;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showCover(sharingInfo);
      }
   }

   public class RenderMaterialModerationStatusCommand extends ViewCommand {
      public final MaterialModerationStatus moderationStatus;

      public RenderMaterialModerationStatusCommand(MaterialModerationStatus moderationStatus) {
         super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
         this.moderationStatus = moderationStatus;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showModerationStatus(moderationStatus);
      }
   }

   public class RenderMaterialModerationHistoryCommand extends ViewCommand {

      public final List<MaterialModerationHistoryItemViewModel> moderationHistory;

      public RenderMaterialModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> moderationHistory) {
         super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
         this.moderationHistory = moderationHistory;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showModerationHistory(moderationHistory);
      }
   }

   /**
    * Holds the ScreenTracker passed to showFilter. It is one-execution, so it is applied at most
    * once per queued call.
    */
   public class LogScreenViewCommand extends ViewCommand {

      public final ScreenTracker screenEvent;

      public LogScreenViewCommand(ScreenTracker screenEvent) {
         super("logScreenView", OneExecutionStateStrategy.class);
         this.screenEvent = screenEvent;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showFilter(screenEvent);
      }
   }

   /**
    * Paired by the "loading" tag with HideLoadingCommand.
    */
   public class ShowLoadingCommand extends ViewCommand {

      public ShowLoadingCommand() {
         super("loading", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showLoading();
      }
   }

   /**
    * Uses the same "loading" tag as ShowLoadingCommand.
    */
   public class HideLoadingCommand extends ViewCommand {

      public HideLoadingCommand() {
         super("loading", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).hideLoading();
      }
   }

   /**
    * Carries the message for showError and is removed after its single delivery.
    */
   public class ShowErrorCommand extends ViewCommand {

      public final String error;

      public ShowErrorCommand(String error) {
         super("showError", OneExecutionStateStrategy.class);
         this.error = error;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showError(error);
      }
   }

   /**
    * Has no payload, so replay only calls showMenu again.
    */
   public class ShowMenuCommand extends ViewCommand {

      public ShowMenuCommand() {
         super("showMenu", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((LessonListView) mvpView).showMenu();
      }
   }
}
