/*
 * Records each DialogView call as a Moxy ViewCommand and forwards it to every attached view, so
 * dialog state can be replayed on views that attach later. Each public method builds its command
 * and hands it to viewCommands.beforeApply, where the command's strategy decides whether it is
 * queued. The method then calls the same method on each view in views and passes the command to
 * afterApply. When no view is attached the method returns before afterApply, so the queued command
 * waits for the next view.
 */
package app.material.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;

/**
 * The generic parameter types views as DialogView, and that is also the type every nested
 * command's apply casts its MvpView argument to.
 */
public class LessonDialogViewState extends MvpViewState<DialogView> implements DialogView {

   @Override
   public void showConfirmDialog() {
      ShowFirstDialogCommand showFirstDialogCommand = new ShowFirstDialogCommand();
      // beforeApply has to run before the view check; otherwise a call made while no view is
      // attached would be lost instead of queued.
      viewCommands.beforeApply(showFirstDialogCommand);

      // Returning here skips afterApply. A one-execution command therefore stays queued and runs
      // once when a view attaches.
      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showConfirmDialog();
      }

      viewCommands.afterApply(showFirstDialogCommand);
   }

   @Override
   public void showDeleteDialog() {
      ShowSecondDialogCommand showSecondDialogCommand = new ShowSecondDialogCommand();
      viewCommands.beforeApply(showSecondDialogCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showDeleteDialog();
      }

      viewCommands.afterApply(showSecondDialogCommand);
   }

   @Override
   public void showRatingDialog() {
      ShowThirdDialogCommand showThirdDialogCommand = new ShowThirdDialogCommand();
      viewCommands.beforeApply(showThirdDialogCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showRatingDialog();
      }

      viewCommands.afterApply(showThirdDialogCommand);
   }

   @Override
   public void showExitDialog() {
      // The exit dialog is queued as ShowWrongRoleCommand, whose apply calls showExitDialog back.
      // Under OneExecutionStateStrategy it is delivered once and is not shown again on reattach.
      ShowWrongRoleCommand showWrongRoleCommand = new ShowWrongRoleCommand();
      viewCommands.beforeApply(showWrongRoleCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showExitDialog();
      }

      viewCommands.afterApply(showWrongRoleCommand);
   }

   @Override
   public void showDialogCode(int progress) {
      // AddToEndSingleStrategy drops an earlier UpdateProgressCommand before appending this one.
      // After showDialogCode(10) and then showDialogCode(40), a newly attached view receives only
      // showDialogCode(40).
      UpdateProgressCommand updateProgressCommand = new UpdateProgressCommand(progress);
      viewCommands.beforeApply(updateProgressCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showDialogCode(progress);
      }

      viewCommands.afterApply(updateProgressCommand);
   }

   @Override
   public void close() {
      CloseCommand closeCommand = new CloseCommand();
      viewCommands.beforeApply(closeCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.close();
      }

      viewCommands.afterApply(closeCommand);
   }

   @Override
   public void showSaveDialog(boolean show) {
      SetDialogVisibleCommand setDialogVisibleCommand = new SetDialogVisibleCommand(show);
      viewCommands.beforeApply(setDialogVisibleCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showSaveDialog(show);
      }

      viewCommands.afterApply(setDialogVisibleCommand);
   }

   @Override
   public void showInfoDialog() {
      // showInfoDialog is queued as ShowUnableToStartLessonCommand. It is one-execution, so it
      // reaches a view once and is then removed.
      ShowUnableToStartLessonCommand showUnableToStartLessonCommand = new ShowUnableToStartLessonCommand();
      viewCommands.beforeApply(showUnableToStartLessonCommand);

      if (hasNotView()) {
         return;
      }

      for (DialogView view : views) {
         view.showInfoDialog();
      }

      viewCommands.afterApply(showUnableToStartLessonCommand);
   }

   /**
    * Holds the progress value so that a replay passes the same number to showDialogCode.
    */
   public class UpdateProgressCommand extends ViewCommand {

      public final int progress;

      public UpdateProgressCommand(int progress) {
         super("updateProgress", AddToEndSingleStrategy.class);
         this.progress = progress;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showDialogCode(progress);
      }
   }

   public class SetDialogVisibleCommand extends ViewCommand {
      public final boolean show;

      public SetDialogVisibleCommand(boolean show) {
         // This tag string is shared by the four dialog commands that use ReplaceSameTagStrategy
         // (this one and the ShowFirst, ShowSecond and ShowThird commands). Keep it identical in
         // all four when changing it.
         super("Command to show dialog", ReplaceSameTagStrategy.class);
         this.show = show;
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showSaveDialog(show);
      }
   }

   public class ShowThirdDialogCommand extends ViewCommand {

      public ShowThirdDialogCommand() {
         super("Command to show dialog", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showRatingDialog();
      }
   }

   public class ShowFirstDialogCommand extends ViewCommand {

      public ShowFirstDialogCommand() {
         super("Command to show dialog", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showConfirmDialog();
      }
   }

   /**
    * Replays showInfoDialog. Its tag is only a label, because the one-execution strategy removes
    * the command after it is applied.
    */
   public class ShowUnableToStartLessonCommand extends ViewCommand {

      public ShowUnableToStartLessonCommand() {
         super("showUnableToStartLesson", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showInfoDialog();
      }
   }

   public class ShowWrongRoleCommand extends ViewCommand {

      public ShowWrongRoleCommand() {
         super("showWrongRole", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showExitDialog();
      }
   }

   /**
    * close is one-execution, so a view that reattaches after the close was delivered is not closed
    * again.
    */
   public class CloseCommand extends ViewCommand {

      public CloseCommand() {
         super("close", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).close();
      }
   }

   public class ShowSecondDialogCommand extends ViewCommand {

      public ShowSecondDialogCommand() {
         super("Command to show dialog", ReplaceSameTagStrategy.class);
      }

      @Override
      public void apply(MvpView mvpView) {
         ((DialogView) mvpView).showDeleteDialog();
      }
   }
}
