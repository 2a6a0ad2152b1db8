/*
 * Records each call made on a PlanView as a command object and forwards the call to every attached
 * view, so a view that attaches later can be brought up to date by replaying the stored commands.
 * Each interface method builds its command and hands it to viewCommands.beforeApply, where the
 * command's strategy files it. The method returns early when no view is attached, and otherwise
 * calls the same method on each view and then afterApply. The inner command classes hold the
 * call's argument and replay it through apply. Their strategy decides whether a command is kept as
 * latest state, delivered once, or handled by ReplaceSameTagStrategy.
 */
package app.material.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.library.core.repository.model.MaterialModerationStatus;
import app.analytics.screen.ScreenTracker;
import rating.state.RatingStateModel;
import app.material.model.DetailedMaterialViewModel;
import app.material.model.MaterialModerationHistoryItemViewModel;
import app.sharing.copy.params.SharingMaterialParams;
import app.ui.strategy.ReplaceSameTagStrategy;

public class ButtonsViewState extends MvpViewState<PlanView>
      implements PlanView {



   @Override
   public void showMenu() {
      // One-shot, like showFilter: the menu is not reopened when a view reattaches.
      ShowMenuCommand command = new ShowMenuCommand();
      // Queuing comes before the attached check, so the command is stored even when no view is
      // present and can be replayed on attach.
      viewCommands.beforeApply(command);

      // Returning here skips afterApply, so a OneExecutionStateStrategy command stays queued and
      // reaches the next view that attaches.
      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showMenu();
      }

      // afterApply lets the strategy drop one-shot commands once delivered, and ShowMenuCommand is
      // one of them.
      viewCommands.afterApply(command);
   }

   @Override
   public void showFilter(ScreenTracker screen) {
      // LogScreenViewCommand's apply calls showFilter, so a replay repeats this same method
      // whatever the command's tag says.
      LogScreenViewCommand command = new LogScreenViewCommand(screen);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showFilter(screen);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showDetailedMaterial(DetailedMaterialViewModel material) {
      // Under AddToEndSingleStrategy each new RenderCommand displaces the earlier one, so an
      // attaching view receives only the most recent material.
      RenderCommand command = new RenderCommand(material);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showDetailedMaterial(material);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void setFavorite(boolean isFavorite) {
      // Example: setFavorite(true) then setFavorite(false) while detached leaves a single
      // ShowAssessmentCommand(false) queued, so the view attaches showing false.
      ShowAssessmentCommand command = new ShowAssessmentCommand(isFavorite);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.setFavorite(isFavorite);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showTitle(String title) {
      // The title travels in the command's url field and is replayed once, because
      // StartInBrowserCommand uses OneExecutionStateStrategy.
      StartInBrowserCommand command = new StartInBrowserCommand(title);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showTitle(title);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showPreview(RatingStateModel rating) {
      // Only the latest rating is kept as state and replayed to a newly attached view through
      // showPreview.
      ShowRatingCommand command = new ShowRatingCommand(rating);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showPreview(rating);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showCover(SharingMaterialParams params) {
      // The params are kept as the command's sharing field and replayed through showCover, with
      // the newest call replacing the older one.
      ShowSharingCommand command = new ShowSharingCommand(params);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showCover(params);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showLessons() {
      // HideButtonsCommand carries no argument and replays showLessons. It is a separate class
      // from ShowButtonsCommand, so each keeps its own latest entry.
      HideButtonsCommand command = new HideButtonsCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showLessons();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showError(String message) {
      // Example: showError("x") while no view is attached stays queued, is shown once on attach,
      // and is then removed by afterApply.
      ShowErrorCommand command = new ShowErrorCommand(message);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showError(message);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showLoading() {
      // ShowLoadingCommand and HideLoadingCommand both use the tag "loading" with
      // ReplaceSameTagStrategy, so the strategy receives them under one tag; keep the tags equal
      // when editing either.
      ShowLoadingCommand command = new ShowLoadingCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showLoading();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void hideLoading() {
      HideLoadingCommand command = new HideLoadingCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.hideLoading();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showContent() {
      // Show and hide content share the tag "content" with ReplaceSameTagStrategy, in the same way
      // as the loading pair.
      ShowContentCommand command = new ShowContentCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showContent();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void hideContent() {
      HideContentCommand command = new HideContentCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.hideContent();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void setEditable(boolean editable) {
      // The editable flag is stored as the command's visible field and replayed through
      // setEditable. Only the newest value survives in the queue.
      ShowButtonsCommand command = new ShowButtonsCommand(editable);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.setEditable(editable);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> history) {
      // The command keeps the same list object it is given, so changes made to that list after
      // this call appear when it is replayed.
      ShowModerationHistoryCommand command = new ShowModerationHistoryCommand(history);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showModerationHistory(history);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showDescription(String url) {
      // StartInWebActivityCommand is one-shot, so the url is delivered once and not again when a
      // view reattaches.
      StartInWebActivityCommand command = new StartInWebActivityCommand(url);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showDescription(url);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showModerationStatus(MaterialModerationStatus status) {
      // The moderation status is kept as state, so a reattaching view gets the last status passed
      // here.
      ShowModerationStatusCommand command = new ShowModerationStatusCommand(status);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (PlanView view : views) {
         view.showModerationStatus(status);
      }

      viewCommands.afterApply(command);
   }



   /**
    * Replays showFilter. Being one-shot, it is removed after delivery and is not repeated for a
    * later view.
    */
   public class LogScreenViewCommand extends ViewCommand<PlanView> {

      public final ScreenTracker screen;

      public LogScreenViewCommand(ScreenTracker screen) {
         super("logScreenView", OneExecutionStateStrategy.class);
         this.screen = screen;
      }


      @Override
      public void apply(PlanView view) {
         view.showFilter(screen);
      }
   }


   /**
    * Holds the material for replay. Its strategy keeps only the newest RenderCommand in the queue.
    */
   public class RenderCommand extends ViewCommand<PlanView> {

      public final DetailedMaterialViewModel material;

      public RenderCommand(DetailedMaterialViewModel material) {
         super("render", AddToEndSingleStrategy.class);
         this.material = material;
      }


      @Override
      public void apply(PlanView view) {
         view.showDetailedMaterial(material);
      }
   }


   /**
    * Replays setFavorite with the stored flag. The tag names an assessment, but apply calls
    * setFavorite.
    */
   public class ShowAssessmentCommand extends ViewCommand<PlanView> {

      public final boolean assessed;

      public ShowAssessmentCommand(boolean assessed) {
         super("renderMaterialAssessment", AddToEndSingleStrategy.class);
         this.assessed = assessed;
      }


      @Override
      public void apply(PlanView view) {
         view.setFavorite(assessed);
      }
   }


   /**
    * The url field holds whatever showTitle received, and apply passes it back to showTitle.
    */
   public class StartInBrowserCommand extends ViewCommand<PlanView> {

      public final String url;

      public StartInBrowserCommand(String url) {
         super("startInBrowser", OneExecutionStateStrategy.class);
         this.url = url;
      }


      @Override
      public void apply(PlanView view) {
         view.showTitle(url);
      }
   }


   public class ShowSharingCommand extends ViewCommand<PlanView> {

      public final SharingMaterialParams sharing;

      public ShowSharingCommand(SharingMaterialParams sharing) {
         super("renderMaterialSharing", AddToEndSingleStrategy.class);
         this.sharing = sharing;
      }


      @Override
      public void apply(PlanView view) {
         view.showCover(sharing);
      }
   }


   /**
    * The visible field carries the editable flag; apply hands it straight to setEditable.
    */
   public class ShowButtonsCommand extends ViewCommand<PlanView> {

      public final boolean visible;

      public ShowButtonsCommand(boolean visible) {
         super("showButtons", AddToEndSingleStrategy.class);
         this.visible = visible;
      }


      @Override
      public void apply(PlanView view) {
         view.setEditable(visible);
      }
   }


   /**
    * Has no state. Replaying it calls showLessons on the view.
    */
   public class HideButtonsCommand extends ViewCommand<PlanView> {

      public HideButtonsCommand() {
         super("hideButtons", AddToEndSingleStrategy.class);
      }


      @Override
      public void apply(PlanView view) {
         view.showLessons();
      }
   }


   public class ShowErrorCommand extends ViewCommand<PlanView> {

      public final String errorText;

      public ShowErrorCommand(String errorText) {
         super("showError", OneExecutionStateStrategy.class);
         this.errorText = errorText;
      }


      @Override
      public void apply(PlanView view) {
         view.showError(errorText);
      }
   }


   /**
    * The tag "loading" here must match HideLoadingCommand for the shared ReplaceSameTagStrategy to
    * see both under one key.
    */
   public class ShowLoadingCommand extends ViewCommand<PlanView> {

      public ShowLoadingCommand() {
         super("loading", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(PlanView view) {
         view.showLoading();
      }
   }


   public class HideLoadingCommand extends ViewCommand<PlanView> {

      public HideLoadingCommand() {
         super("loading", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(PlanView view) {
         view.hideLoading();
      }
   }


   public class ShowContentCommand extends ViewCommand<PlanView> {

      public ShowContentCommand() {
         super("content", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(PlanView view) {
         view.showContent();
      }
   }


   /**
    * Shares the tag "content" with ShowContentCommand.
    */
   public class HideContentCommand extends ViewCommand<PlanView> {

      public HideContentCommand() {
         super("content", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(PlanView view) {
         view.hideContent();
      }
   }


   /**
    * Tagged "onRatingLoaded" and kept as state, so the newest rating is replayed on attach.
    */
   public class ShowRatingCommand extends ViewCommand<PlanView> {

      public final RatingStateModel rating;

      public ShowRatingCommand(RatingStateModel rating) {
         super("onRatingLoaded", AddToEndSingleStrategy.class);
         this.rating = rating;
      }


      @Override
      public void apply(PlanView view) {
         view.showPreview(rating);
      }
   }


   public class StartInWebActivityCommand extends ViewCommand<PlanView> {

      public final String url;

      public StartInWebActivityCommand(String url) {
         super("startInWebActivity", OneExecutionStateStrategy.class);
         this.url = url;
      }


      @Override
      public void apply(PlanView view) {
         view.showDescription(url);
      }
   }


   /**
    * Stores the history list reference as given and replays it unchanged.
    */
   public class ShowModerationHistoryCommand extends ViewCommand<PlanView> {

      public final List<MaterialModerationHistoryItemViewModel> history;

      public ShowModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> history) {
         super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
         this.history = history;
      }


      @Override
      public void apply(PlanView view) {
         view.showModerationHistory(history);
      }
   }


   public class ShowModerationStatusCommand extends ViewCommand<PlanView> {

      public final MaterialModerationStatus status;

      public ShowModerationStatusCommand(MaterialModerationStatus status) {
         super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
         this.status = status;
      }


      @Override
      public void apply(PlanView view) {
         view.showModerationStatus(status);
      }
   }

   /**
    * One-shot counterpart of showMenu. It is dropped after its first delivery.
    */
   public class ShowMenuCommand extends ViewCommand<PlanView> {

      public ShowMenuCommand() {
         super("showMenu", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(PlanView view) {
         view.showMenu();
      }
   }
}
