/*
 * Buffers HomeworkListView calls as Moxy commands so a list screen that attaches or re-attaches
 * replays its loading, content and removal updates. Every method creates a command, passes it to
 * viewCommands.beforeApply and stops if no view is attached; otherwise it forwards the arguments
 * to each attached view before calling afterApply. Only the error message uses
 * OneExecutionStateStrategy and is delivered once; every other command uses AddToEndSingleStrategy
 * and remains queued for replay.
 */
package app.homework.view;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import ru.talrilix.school.library.homework.core.model.HomeworkDTO;

import kotlin.Pair;

/**
 * Inherits the views set and the viewCommands queue from MvpViewState; each inner command holds a
 * reference to this instance in addition to its own arguments.
 */
public class HomeworkListViewState
    extends MvpViewState<HomeworkListView>
    implements HomeworkListView {
  /**
   * Entry removal is keyed by a pair of boxed Long ids; only the latest pair stays queued, so a
   * view attaching after removeEntry(a) and removeEntry(b) replays only b.
   */
  @Override
  public void removeEntry(Pair<Long, Long> entryIds) {
    HomeworkListViewState.OnHomeworkEntryDeletedCommand onHomeworkEntryDeletedCommand = new HomeworkListViewState.OnHomeworkEntryDeletedCommand(entryIds);
    viewCommands.beforeApply(onHomeworkEntryDeletedCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.removeEntry(entryIds);
    }
    viewCommands.afterApply(onHomeworkEntryDeletedCommand);
  }
  public class OnHomeworkEntryDeletedCommand
      extends ViewCommand<HomeworkListView> {
    /**
     * Stored as the same Pair reference; the command does not unpack or validate either id.
     */
    public final Pair<Long, Long> entryIds;
    public OnHomeworkEntryDeletedCommand(Pair<Long, Long> entryIds) {
      super("onHomeworkEntryDeleted", AddToEndSingleStrategy.class);
      this.entryIds = entryIds;
    }
    @Override
    public void apply(HomeworkListView view) {
      view.removeEntry(entryIds);
    }
  }
  /**
   * The homework list replaces any earlier queued list, so a recreated view redraws from the most
   * recent list passed here.
   */
  @Override
  public void showHomeworks(List<HomeworkDTO> homeworks) {
    HomeworkListViewState.ShowHomeworksCommand showHomeworksCommand = new HomeworkListViewState.ShowHomeworksCommand(homeworks);
    viewCommands.beforeApply(showHomeworksCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.showHomeworks(homeworks);
    }
    viewCommands.afterApply(showHomeworksCommand);
  }
  public class ShowHomeworksCommand
      extends ViewCommand<HomeworkListView> {
    public final List<HomeworkDTO> homeworks;
    public ShowHomeworksCommand(List<HomeworkDTO> homeworks) {
      super("showHomeworks", AddToEndSingleStrategy.class);
      this.homeworks = homeworks;
    }
    @Override
    public void apply(HomeworkListView view) {
      view.showHomeworks(homeworks);
    }
  }
  /**
   * Errors are one-shot: the message reaches a view once and is not shown again on re-attach, and
   * a null message is forwarded unchanged.
   */
  @Override
  public void showError(String message) {
    HomeworkListViewState.ShowErrorCommand showErrorCommand = new HomeworkListViewState.ShowErrorCommand(message);
    viewCommands.beforeApply(showErrorCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.showError(message);
    }
    viewCommands.afterApply(showErrorCommand);
  }
  public class ShowErrorCommand
      extends ViewCommand<HomeworkListView> {
    public final String message;
    public ShowErrorCommand(String message) {
      super("showError", OneExecutionStateStrategy.class);
      this.message = message;
    }
    @Override
    public void apply(HomeworkListView view) {
      view.showError(message);
    }
  }
  /**
   * Progress show and hide use separate command classes, so both can stay queued. After
   * showProgress, hideProgress, showProgress, the older show is dropped and the queue holds hide
   * then show, so a re-attached view ends with progress visible.
   */
  @Override
  public void showProgress() {
    HomeworkListViewState.ShowLoadingCommand showLoadingCommand = new HomeworkListViewState.ShowLoadingCommand();
    viewCommands.beforeApply(showLoadingCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.showProgress();
    }
    viewCommands.afterApply(showLoadingCommand);
  }
  public class ShowLoadingCommand
      extends ViewCommand<HomeworkListView> {
    public ShowLoadingCommand() {
      super("showLoading", AddToEndSingleStrategy.class);
    }
    @Override
    public void apply(HomeworkListView view) {
      view.showProgress();
    }
  }
  /**
   * Pairs with showProgress; calling it when nothing is shown still queues a hide command that is
   * replayed to later views.
   */
  @Override
  public void hideProgress() {
    HomeworkListViewState.HideLoadingCommand hideLoadingCommand = new HomeworkListViewState.HideLoadingCommand();
    viewCommands.beforeApply(hideLoadingCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.hideProgress();
    }
    viewCommands.afterApply(hideLoadingCommand);
  }
  public class HideLoadingCommand
      extends ViewCommand<HomeworkListView> {
    public HideLoadingCommand() {
      super("hideLoading", AddToEndSingleStrategy.class);
    }
    @Override
    public void apply(HomeworkListView view) {
      view.hideProgress();
    }
  }
  /**
   * Only the newest homework removal survives in the queue: after removeHomework(5) then
   * removeHomework(7), a view attaching later receives only id 7.
   */
  @Override
  public void removeHomework(long homeworkId) {
    HomeworkListViewState.OnHomeworkDeletedCommand onHomeworkDeletedCommand = new HomeworkListViewState.OnHomeworkDeletedCommand(homeworkId);
    viewCommands.beforeApply(onHomeworkDeletedCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.removeHomework(homeworkId);
    }
    viewCommands.afterApply(onHomeworkDeletedCommand);
  }
  public class OnHomeworkDeletedCommand
      extends ViewCommand<HomeworkListView> {
    public final long homeworkId;
    public OnHomeworkDeletedCommand(long homeworkId) {
      super("onHomeworkDeleted", AddToEndSingleStrategy.class);
      this.homeworkId = homeworkId;
    }
    @Override
    public void apply(HomeworkListView view) {
      view.removeHomework(homeworkId);
    }
  }
  /**
   * Entry removal notice for a single long id, replayed like the other removal commands with only
   * the latest id kept.
   */
  @Override
  public void notifyEntryRemoved(long entryId) {
    HomeworkListViewState.HideDeletedEntryElementCommand hideDeletedEntryElementCommand = new HomeworkListViewState.HideDeletedEntryElementCommand(entryId);
    viewCommands.beforeApply(hideDeletedEntryElementCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.notifyEntryRemoved(entryId);
    }
    viewCommands.afterApply(hideDeletedEntryElementCommand);
  }
  public class HideDeletedEntryElementCommand
      extends ViewCommand<HomeworkListView> {
    public final long entryId;
    public HideDeletedEntryElementCommand(long entryId) {
      super("hideDeletedEntryElement", AddToEndSingleStrategy.class);
      this.entryId = entryId;
    }
    @Override
    public void apply(HomeworkListView view) {
      view.notifyEntryRemoved(entryId);
    }
  }
  /**
   * Forwards the element id to notifyHomeworkRemoved; its command class is separate from the one
   * removeHomework uses, so each keeps its own latest value in the queue.
   */
  @Override
  public void notifyHomeworkRemoved(long elementId) {
    HomeworkListViewState.HideDeletedElementCommand hideDeletedElementCommand = new HomeworkListViewState.HideDeletedElementCommand(elementId);
    viewCommands.beforeApply(hideDeletedElementCommand);
    if (hasNotView()) return;
    for (HomeworkListView homeworkListView : views) {
      homeworkListView.notifyHomeworkRemoved(elementId);
    }
    viewCommands.afterApply(hideDeletedElementCommand);
  }
  public class HideDeletedElementCommand
      extends ViewCommand<HomeworkListView> {
    /**
     * Held as a primitive long, so the replayed value cannot change after the call.
     */
    public final long elementId;
    public HideDeletedElementCommand(long elementId) {
      super("hideDeletedElement", AddToEndSingleStrategy.class);
      this.elementId = elementId;
    }
    @Override
    public void apply(HomeworkListView view) {
      view.notifyHomeworkRemoved(elementId);
    }
  }
}
