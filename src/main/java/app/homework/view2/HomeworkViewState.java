/*
 * Acts as the Moxy view state between a presenter and its HomeworkView instances. Each interface
 * method wraps its arguments in a command and lets the command queue record it by its strategy. It
 * then forwards the call to every attached view and finally marks the command as applied. When no
 * view is attached, the method stops after recording, so the queue can replay the command to views
 * that attach later. Errors are delivered once, while only the newest homework command is kept.
 */
package app.homework.view2;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import app.ui.strategy.ReplaceSameTagStrategy;
import ru.talrilix.school.library.homework.core.model.HomeworkDTO;

public class HomeworkViewState extends MvpViewState<HomeworkView>
        implements HomeworkView {

  @Override
  public void showError(String errorMsg) {
    ShowErrorCommand showErrorCommand = new ShowErrorCommand(errorMsg);
    // beforeApply must run before the view check so the error is queued even with no view
    // attached. OneExecutionStateStrategy drops it after it has been shown once.
    viewCommands.beforeApply(showErrorCommand);

    if (hasNotView()) {
      return;
    }

    for (HomeworkView view : views)
      view.showError(errorMsg);

    // afterApply runs only after views have received the call. Skipping it on the early return
    // leaves a one-shot command queued for the next view.
    viewCommands.afterApply(showErrorCommand);
  }

  @Override
  public void showLoading() {
    ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
    viewCommands.beforeApply(showLoadingCommand);

    if (hasNotView()) {
      return;
    }

    for (HomeworkView view : views)
      view.showLoading();

    viewCommands.afterApply(showLoadingCommand);
  }

  @Override
  public void hideLoading() {
    HideLoadingCommand hideLoadingCommand = new HideLoadingCommand();
    viewCommands.beforeApply(hideLoadingCommand);

    if (hasNotView()) {
      return;
    }

    for (HomeworkView view : views)
      view.hideLoading();

    viewCommands.afterApply(hideLoadingCommand);
  }

  @Override
  public void showHomework(HomeworkDTO homework) {
    OnHomeworkUpdatedOrCreatedCommand onHomeworkUpdatedOrCreatedCommand =
            new OnHomeworkUpdatedOrCreatedCommand(homework);
    viewCommands.beforeApply(onHomeworkUpdatedOrCreatedCommand);

    if (hasNotView()) {
      return;
    }

    for (HomeworkView view : views)
      view.showHomework(homework);

    viewCommands.afterApply(onHomeworkUpdatedOrCreatedCommand);
  }

  public class ShowErrorCommand extends ViewCommand<HomeworkView> {
    public final String errorMsg;

    public ShowErrorCommand(String errorMsg) {
      super("showError", OneExecutionStateStrategy.class);
      this.errorMsg = errorMsg;
    }

    @Override
    public void apply(HomeworkView mvpView) {
      mvpView.showError(errorMsg);
    }
  }

  /**
   * ShowLoadingCommand and HideLoadingCommand are built with the same tag, "loading", and the same
   * strategy. The strategy therefore sees both under one tag.
   */
  public class ShowLoadingCommand extends ViewCommand<HomeworkView> {
    public ShowLoadingCommand() {
      super("loading", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(HomeworkView mvpView) {
      mvpView.showLoading();
    }
  }

  public class HideLoadingCommand extends ViewCommand<HomeworkView> {
    public HideLoadingCommand() {
      super("loading", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(HomeworkView mvpView) {
      mvpView.hideLoading();
    }
  }

  public class OnHomeworkUpdatedOrCreatedCommand
          extends ViewCommand<HomeworkView> {
    public final HomeworkDTO homework;

    public OnHomeworkUpdatedOrCreatedCommand(HomeworkDTO homework) {
      // The tag differs from the method name showHomework. AddToEndSingleStrategy keeps only the
      // newest command of this class, so a reattached view is shown just the last homework passed
      // in.
      super("onHomeworkUpdatedOrCreated", AddToEndSingleStrategy.class);
      this.homework = homework;
    }

    @Override
    public void apply(HomeworkView mvpView) {
      mvpView.showHomework(homework);
    }
  }
}
