/*
 * Acts as the Moxy view state for JournalMarksView, sitting between a presenter and its views.
 * Every interface method creates a command, records it in the shared viewCommands queue via
 * beforeApply, and returns early if no view is attached. Otherwise it calls the same method on
 * every attached view and then reports completion through afterApply. Commands recorded while no
 * view is attached are replayed by the queue to views that attach later, according to each
 * command's strategy. Menu selection and visibility keep their latest value, loading commands
 * share one tag, and the notification dialog is delivered only once.
 */
package app.journal.view;

import app.lesson.ui.NavigationMenuRelay.NavigationItem;
import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class MenuViewState extends MvpViewState<JournalMarksView>
        implements JournalMarksView {

  @Override
  public void changeSelectedMenuItem(NavigationItem navigationItem) {
    ChangeSelectedMenuItemCommand changeSelectedMenuItemCommand =
            new ChangeSelectedMenuItemCommand(navigationItem);
    // Recording before the view check lets a view that attaches later receive the selected item.
    // AddToEndSingleStrategy keeps only the latest selection, so selecting A and then B replays
    // only B.
    viewCommands.beforeApply(changeSelectedMenuItemCommand);

    if (hasNotView()) {
      return;
    }

    for (JournalMarksView view : views)
      view.changeSelectedMenuItem(navigationItem);

    viewCommands.afterApply(changeSelectedMenuItemCommand);
  }

  @Override
  public void showLoading() {
    ShowLoadingCommand showLoadingCommand = new ShowLoadingCommand();
    // The show and hide loading commands both carry the tag "loading", so their strategy handles
    // them under one tag.
    viewCommands.beforeApply(showLoadingCommand);

    if (hasNotView()) {
      return;
    }

    for (JournalMarksView view : views)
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

    for (JournalMarksView view : views)
      view.hideLoading();

    viewCommands.afterApply(hideLoadingCommand);
  }

  @Override
  public void showMenu(boolean show) {
    ShowMenuCommand showMenuCommand = new ShowMenuCommand(show);
    // Calling showMenu(true) and then showMenu(false) leaves only the false command queued, so a
    // restored view ends up with the menu hidden.
    viewCommands.beforeApply(showMenuCommand);

    if (hasNotView()) {
      return;
    }

    for (JournalMarksView view : views)
      view.showMenu(show);

    viewCommands.afterApply(showMenuCommand);
  }

  @Override
  public void showNotificationMessagesDialog() {
    ShowNotificationMessagesDialogCommand showNotificationMessagesDialogCommand =
            new ShowNotificationMessagesDialogCommand();
    // The dialog command stays queued if no view is attached and is removed after afterApply. A
    // view recreated after it was shown therefore does not reopen the dialog.
    viewCommands.beforeApply(showNotificationMessagesDialogCommand);

    if (hasNotView()) {
      return;
    }

    for (JournalMarksView view : views)
      view.showNotificationMessagesDialog();

    viewCommands.afterApply(showNotificationMessagesDialogCommand);
  }

  public class ChangeSelectedMenuItemCommand extends ViewCommand<JournalMarksView> {
    public final NavigationItem item;

    public ChangeSelectedMenuItemCommand(NavigationItem item) {
      super("changeSelectedMenuItem", AddToEndSingleStrategy.class);
      this.item = item;
    }

    @Override
    public void apply(JournalMarksView mvpView) {
      mvpView.changeSelectedMenuItem(item);
    }
  }

  public class ShowMenuCommand extends ViewCommand<JournalMarksView> {
    public final boolean show;

    public ShowMenuCommand(boolean show) {
      super("showMenu", AddToEndSingleStrategy.class);
      this.show = show;
    }

    @Override
    public void apply(JournalMarksView mvpView) {
      mvpView.showMenu(show);
    }
  }

  public class ShowNotificationMessagesDialogCommand
          extends ViewCommand<JournalMarksView> {
    public ShowNotificationMessagesDialogCommand() {
      super("showNotificationMessagesDialog", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(JournalMarksView mvpView) {
      mvpView.showNotificationMessagesDialog();
    }
  }

  public class ShowLoadingCommand extends ViewCommand<JournalMarksView> {
    public ShowLoadingCommand() {
      super("loading", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(JournalMarksView mvpView) {
      mvpView.showLoading();
    }
  }

  public class HideLoadingCommand extends ViewCommand<JournalMarksView> {
    public HideLoadingCommand() {
      // Uses the same "loading" tag and strategy as ShowLoadingCommand, so the two share one tag
      // in the queue.
      super("loading", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(JournalMarksView mvpView) {
      mvpView.hideLoading();
    }
  }
}
