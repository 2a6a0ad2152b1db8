/*
 * Does the same recording and replay as the PlanView state, but for a MaterialRejectView,
 * forwarding each call to the attached views and queuing it as a command for views that attach
 * later. Its method set differs: it has no title, lessons, editable or description calls, and it
 * adds showRejectReason, which is stored through OpenBookCommand. Every method queues its command
 * with beforeApply, returns if nothing is attached, calls each view, and then lets afterApply
 * clear one-shot commands. Commands tagged "loading" and "content" go through
 * ReplaceSameTagStrategy, while the rest are kept as latest state or delivered once.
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

public class MaterialViewState2 extends MvpViewState<MaterialRejectView>
      implements MaterialRejectView {



   @Override
   public void showMenu() {
      // One-shot, like showFilter: the menu is not reopened when a view reattaches.
      ShowMenuCommand command = new ShowMenuCommand();
      // Queued before the attached check, so a menu request made while detached is still delivered
      // once on attach.
      viewCommands.beforeApply(command);

      // The early return skips afterApply, which leaves one-shot commands pending for the next
      // view.
      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showMenu();
      }

      viewCommands.afterApply(command);
   }

   @Override
   public void showFilter(ScreenTracker screen) {
      // The command replays showFilter and is removed after its first delivery.
      LogScreenViewCommand command = new LogScreenViewCommand(screen);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showFilter(screen);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showDetailedMaterial(DetailedMaterialViewModel material) {
      // AddToEndSingleStrategy replaces any earlier RenderCommand, so only the newest material is
      // replayed.
      RenderCommand command = new RenderCommand(material);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showDetailedMaterial(material);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void setFavorite(boolean isFavorite) {
      // Example: true followed by false leaves one ShowAssessmentCommand(false) to replay.
      ShowAssessmentCommand command = new ShowAssessmentCommand(isFavorite);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.setFavorite(isFavorite);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showRejectReason(String reason) {
      // The reason is stored in OpenBookCommand's bookUrl field and kept as state, so a
      // reattaching view sees the newest reason again.
      OpenBookCommand command = new OpenBookCommand(reason);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showRejectReason(reason);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showPreview(RatingStateModel rating) {
      // Only the most recent rating stays queued.
      ShowRatingCommand command = new ShowRatingCommand(rating);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showPreview(rating);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showCover(SharingMaterialParams params) {
      // The params are replayed through showCover, and a later call replaces the stored one.
      ShowSharingCommand command = new ShowSharingCommand(params);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showCover(params);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showError(String message) {
      // The error is one-shot. If no view is attached it waits in the queue, is shown once, and is
      // then removed.
      ShowErrorCommand command = new ShowErrorCommand(message);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showError(message);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showLoading() {
      // Loading show and hide both use the tag "loading" with ReplaceSameTagStrategy.
      ShowLoadingCommand command = new ShowLoadingCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showLoading();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void hideLoading() {
      HideLoadingCommand command = new HideLoadingCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.hideLoading();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showContent() {
      // Content show and hide both use the tag "content" with ReplaceSameTagStrategy.
      ShowContentCommand command = new ShowContentCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showContent();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void hideContent() {
      HideContentCommand command = new HideContentCommand();
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.hideContent();
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showModerationHistory(List<MaterialModerationHistoryItemViewModel> history) {
      // The same list object is kept, so later edits to it show up on replay.
      ShowModerationHistoryCommand command = new ShowModerationHistoryCommand(history);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showModerationHistory(history);
      }

      viewCommands.afterApply(command);
   }


   @Override
   public void showModerationStatus(MaterialModerationStatus status) {
      // The last status passed here is the one a new view receives.
      ShowModerationStatusCommand command = new ShowModerationStatusCommand(status);
      viewCommands.beforeApply(command);

      if (hasNotView()) return;

      for (MaterialRejectView view : views) {
         view.showModerationStatus(status);
      }

      viewCommands.afterApply(command);
   }



   /**
    * Replays showFilter once and is then dropped by its strategy.
    */
   public class LogScreenViewCommand extends ViewCommand<MaterialRejectView> {

      public final ScreenTracker screen;

      public LogScreenViewCommand(ScreenTracker screen) {
         super("logScreenView", OneExecutionStateStrategy.class);
         this.screen = screen;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showFilter(screen);
      }
   }


   /**
    * Keeps the newest material for replay through showDetailedMaterial.
    */
   public class RenderCommand extends ViewCommand<MaterialRejectView> {

      public final DetailedMaterialViewModel material;

      public RenderCommand(DetailedMaterialViewModel material) {
         super("render", AddToEndSingleStrategy.class);
         this.material = material;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showDetailedMaterial(material);
      }
   }


   /**
    * The assessed flag is passed to setFavorite when the command is replayed.
    */
   public class ShowAssessmentCommand extends ViewCommand<MaterialRejectView> {

      public final boolean assessed;

      public ShowAssessmentCommand(boolean assessed) {
         super("renderMaterialAssessment", AddToEndSingleStrategy.class);
         this.assessed = assessed;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.setFavorite(assessed);
      }
   }


   /**
    * The bookUrl field carries the reject reason. apply passes it to showRejectReason, and the tag
    * "renderOpenBook" keeps only the newest one.
    */
   public class OpenBookCommand extends ViewCommand<MaterialRejectView> {

      public final String bookUrl;

      public OpenBookCommand(String bookUrl) {
         super("renderOpenBook", AddToEndSingleStrategy.class);
         this.bookUrl = bookUrl;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showRejectReason(bookUrl);
      }
   }


   /**
    * Keeps the newest sharing params and replays them through showCover.
    */
   public class ShowSharingCommand extends ViewCommand<MaterialRejectView> {

      public final SharingMaterialParams sharing;

      public ShowSharingCommand(SharingMaterialParams sharing) {
         super("renderMaterialSharing", AddToEndSingleStrategy.class);
         this.sharing = sharing;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showCover(sharing);
      }
   }


   /**
    * One-shot error text, removed after its first delivery.
    */
   public class ShowErrorCommand extends ViewCommand<MaterialRejectView> {

      public final String errorText;

      public ShowErrorCommand(String errorText) {
         super("showError", OneExecutionStateStrategy.class);
         this.errorText = errorText;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showError(errorText);
      }
   }


   /**
    * Keep the tag "loading" equal to HideLoadingCommand's so ReplaceSameTagStrategy sees both
    * together.
    */
   public class ShowLoadingCommand extends ViewCommand<MaterialRejectView> {

      public ShowLoadingCommand() {
         super("loading", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showLoading();
      }
   }


   public class HideLoadingCommand extends ViewCommand<MaterialRejectView> {

      public HideLoadingCommand() {
         super("loading", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.hideLoading();
      }
   }


   public class ShowContentCommand extends ViewCommand<MaterialRejectView> {

      public ShowContentCommand() {
         super("content", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showContent();
      }
   }


   /**
    * Shares the tag "content" with ShowContentCommand.
    */
   public class HideContentCommand extends ViewCommand<MaterialRejectView> {

      public HideContentCommand() {
         super("content", ReplaceSameTagStrategy.class);
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.hideContent();
      }
   }


   /**
    * Replays the newest rating through showPreview.
    */
   public class ShowRatingCommand extends ViewCommand<MaterialRejectView> {

      public final RatingStateModel rating;

      public ShowRatingCommand(RatingStateModel rating) {
         super("onRatingLoaded", AddToEndSingleStrategy.class);
         this.rating = rating;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showPreview(rating);
      }
   }


   /**
    * Replays the stored history list reference.
    */
   public class ShowModerationHistoryCommand extends ViewCommand<MaterialRejectView> {

      public final List<MaterialModerationHistoryItemViewModel> history;

      public ShowModerationHistoryCommand(List<MaterialModerationHistoryItemViewModel> history) {
         super("renderMaterialModerationHistory", AddToEndSingleStrategy.class);
         this.history = history;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showModerationHistory(history);
      }
   }


   /**
    * Keeps the newest moderation status for replay.
    */
   public class ShowModerationStatusCommand extends ViewCommand<MaterialRejectView> {

      public final MaterialModerationStatus status;

      public ShowModerationStatusCommand(MaterialModerationStatus status) {
         super("renderMaterialModerationStatus", AddToEndSingleStrategy.class);
         this.status = status;
      }


      @Override
      public void apply(MaterialRejectView view) {
         view.showModerationStatus(status);
      }
   }

   /**
    * One-shot menu command, not repeated when a view reattaches.
    */
   public class ShowMenuCommand extends ViewCommand<MaterialRejectView> {

      public ShowMenuCommand() {
         super("showMenu", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(MaterialRejectView view) {
         view.showMenu();
      }
   }
}
