/*
 * Moxy view state for LessonConductionView. Each view method wraps its arguments in a ViewCommand,
 * records it through viewCommands.beforeApply, forwards the call to every attached view and then
 * calls afterApply. When no view is attached, the method returns right after recording, so the
 * command waits in the queue and its apply() replays it when a view attaches. Most commands use
 * AddToEndSingleStrategy, which keeps only the latest command of each kind. ShowToastCommand and
 * ShowDownloadErrorCommand use OneExecutionStateStrategy, so they are delivered once and then
 * dropped.
 */
package app.lesson.view;

import app.pupil.lesson.event.TryingToPreserveActivityState;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.muc.commands.ContentControl;

public class PupilStatisticsViewState extends MvpViewState<LessonConductionView> implements LessonConductionView {
   @Override
   public void showSubject(String subject) {
      PupilStatisticsViewState.SetRemainingTimeCommand command = new PupilStatisticsViewState.SetRemainingTimeCommand(subject);
      // beforeApply has to run before the view check, because it is what stores the command for
      // views that attach later. Without it, an update made while no view is attached would be
      // lost.
      this.viewCommands.beforeApply(command);
      // With no attached view, afterApply is never reached, so a one-execution command stays
      // queued until a view appears.
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showSubject(subject);
      }

      // afterApply runs only after every attached view has received the call. For one-execution
      // commands, this is where the strategy removes them from the queue.
      this.viewCommands.afterApply(command);
   }

   @Override
   public void hideLoading() {
      PupilStatisticsViewState.UpdatePupilNamesCommand command = new PupilStatisticsViewState.UpdatePupilNamesCommand();
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.hideLoading();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showContentControl(ContentControl control) {
      PupilStatisticsViewState.ShowContentControlCommand command = new PupilStatisticsViewState.ShowContentControlCommand(control);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showContentControl(control);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showState(TryingToPreserveActivityState.ConnectionProblem progress) {
      PupilStatisticsViewState.ShowModalProgressCommand command = new PupilStatisticsViewState.ShowModalProgressCommand(progress);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showState(progress);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showLesson(LessonConduction lessonConduction) {
      PupilStatisticsViewState.InitModalDialogCommand command = new PupilStatisticsViewState.InitModalDialogCommand(lessonConduction);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showLesson(lessonConduction);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showPage(int pageTitle) {
      PupilStatisticsViewState.ShowToastCommand command = new PupilStatisticsViewState.ShowToastCommand(pageTitle);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showPage(pageTitle);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showMessage(String message) {
      PupilStatisticsViewState.SetNoTimeViewCommand command = new PupilStatisticsViewState.SetNoTimeViewCommand(message);
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showMessage(message);
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void finishLesson() {
      PupilStatisticsViewState.ShowDownloadErrorCommand command = new PupilStatisticsViewState.ShowDownloadErrorCommand();
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.finishLesson();
      }

      this.viewCommands.afterApply(command);
   }

   @Override
   public void showContent() {
      PupilStatisticsViewState.FillPupilStatisticsCommand command = new PupilStatisticsViewState.FillPupilStatisticsCommand();
      this.viewCommands.beforeApply(command);
      if(this.hasNotView()) {
         return;
      }
      for(LessonConductionView view : this.views) {
         view.showContent();
      }

      this.viewCommands.afterApply(command);
   }

   /**
    * The nested commands are inner classes, so each command instance also holds a reference to
    * this view state.
    */
   public class ShowContentControlCommand extends ViewCommand<LessonConductionView> {
      public final ContentControl control;

      public ShowContentControlCommand(ContentControl control) {
         super("onContentControl", AddToEndSingleStrategy.class);
         this.control = control;
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showContentControl(this.control);
      }
   }

   public class ShowToastCommand extends ViewCommand<LessonConductionView> {
      public final int toastCode;

      public ShowToastCommand(int toastCode) {
         super("showToast", OneExecutionStateStrategy.class);
         this.toastCode = toastCode;
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showPage(this.toastCode);
      }
   }

   public class FillPupilStatisticsCommand extends ViewCommand<LessonConductionView> {
      public FillPupilStatisticsCommand() {
         super("fillPupilStatistics", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showContent();
      }
   }

   public class UpdatePupilNamesCommand extends ViewCommand<LessonConductionView> {
      public UpdatePupilNamesCommand() {
         super("updatePupilNamesForStatistics", AddToEndSingleStrategy.class);
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.hideLoading();
      }
   }

   public class ShowDownloadErrorCommand extends ViewCommand<LessonConductionView> {
      public ShowDownloadErrorCommand() {
         super("showDownloadError", OneExecutionStateStrategy.class);
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.finishLesson();
      }
   }

   public class SetNoTimeViewCommand extends ViewCommand<LessonConductionView> {
      public final String message;

      public SetNoTimeViewCommand(String message) {
         super("setNoTimeView", AddToEndSingleStrategy.class);
         this.message = message;
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showMessage(this.message);
      }
   }

   public class InitModalDialogCommand extends ViewCommand<LessonConductionView> {
      public final LessonConduction lessonConduction;

      public InitModalDialogCommand(LessonConduction lessonConduction) {
         super("initModalDialogController", AddToEndSingleStrategy.class);
         this.lessonConduction = lessonConduction;
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showLesson(this.lessonConduction);
      }
   }

   public class SetRemainingTimeCommand extends ViewCommand<LessonConductionView> {
      public final String remainingTime;

      public SetRemainingTimeCommand(String remainingTime) {
         super("setRemainingTime", AddToEndSingleStrategy.class);
         this.remainingTime = remainingTime;
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showSubject(this.remainingTime);
      }
   }

   public class ShowModalProgressCommand extends ViewCommand<LessonConductionView> {
      public final TryingToPreserveActivityState.ConnectionProblem progress;

      public ShowModalProgressCommand(TryingToPreserveActivityState.ConnectionProblem progress) {
         super("showModalProgress", AddToEndSingleStrategy.class);
         this.progress = progress;
      }

      @Override
      public void apply(LessonConductionView mvpView) {
         mvpView.showState(this.progress);
      }
   }
}
