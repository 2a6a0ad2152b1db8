/*
 * Moxy view state for the filter selection screen: each FilterView method wraps its arguments in a
 * ViewCommand, lets viewCommands record it through the command's strategy, calls every attached
 * view directly, then calls afterApply. When no view is attached the method returns after
 * recording, and the queued commands are replayed to a view that attaches later. List renders,
 * sort and period use AddToEndSingleStrategy, the toast uses OneExecutionStateStrategy, and the
 * apply and reset controls use ReplaceSameTagStrategy with one tag per pair of commands. Pair
 * methods with commands by apply() rather than by class name: enableResetButton, for example,
 * records a DisableResetButtonCommand.
 */
package app.selection.view;

import app.ui.strategy.ReplaceSameTagStrategy;
import library.filters.model.EducationLevelViewModel;
import library.filters.model.KesViewModel;
import library.filters.model.MaterialTypeFilterViewModel;
import library.filters.model.SortViewModel;
import library.filters.model.StudyingLevelViewModel;
import library.filters.model.SubjectViewModel;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class SelectionViewState extends MvpViewState<FilterView> implements FilterView {

  @Override
  public void showStudyingLevels(List<StudyingLevelViewModel> studyingLevels) {
    RenderStudyingLevelsCommand command = new RenderStudyingLevelsCommand(studyingLevels);
    // Recording comes before the no-view check, so a render issued while the screen is detached is
    // still queued and later replayed to the view.
    viewCommands.beforeApply(command);

    // The early return skips both the live call and afterApply; the queue then holds the command
    // until a view attaches.
    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showStudyingLevels(studyingLevels);
    }

    // afterApply comes last so the strategy sees the command only after every attached view has
    // run it.
    viewCommands.afterApply(command);
  }

  @Override
  public void showMaterialTypes(List<MaterialTypeFilterViewModel> materialTypes) {
    RenderMaterialTypesCommand command = new RenderMaterialTypesCommand(materialTypes);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showMaterialTypes(materialTypes);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showSort(SortViewModel sortParams) {
    RenderSortParamsCommand command = new RenderSortParamsCommand(sortParams);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showSort(sortParams);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showRange(double periodStart, double periodEnd) {
    // periodStart and periodEnd are stored as primitive doubles on the command, so the replayed
    // range matches the values passed here.
    RefreshPublishPeriodsCommand command = new RefreshPublishPeriodsCommand(periodStart, periodEnd);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showRange(periodStart, periodEnd);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void onReset() {
    // onReset is recorded as ShowTeacherClassesTitleCommand with AddToEndSingleStrategy, so the
    // newest reset is kept in the queue and replayed to a view that attaches afterwards.
    ShowTeacherClassesTitleCommand command = new ShowTeacherClassesTitleCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.onReset();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showApplyButton() {
    // showApplyButton and showApplyChanges record different command classes under the same tag
    // SHOW_APPLY_CHANGES, both with ReplaceSameTagStrategy.
    ShowApplyChangesPanelCommand command = new ShowApplyChangesPanelCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showApplyButton();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void enableResetButton() {
    // enableResetButton is recorded as DisableResetButtonCommand, whose apply() calls
    // enableResetButton; its tag ENABLE_RESET_BTN is shared with the command recorded by
    // updateResetButton.
    DisableResetButtonCommand command = new DisableResetButtonCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.enableResetButton();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showSubjects(List<SubjectViewModel> subjects) {
    RenderSubjectsCommand command = new RenderSubjectsCommand(subjects);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showSubjects(subjects);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void updateResetButton() {
    // updateResetButton records EnableResetButtonCommand, which replays updateResetButton under
    // the same ENABLE_RESET_BTN tag as the command from enableResetButton.
    EnableResetButtonCommand command = new EnableResetButtonCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.updateResetButton();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showToast() {
    // showToast uses OneExecutionStateStrategy: the command waits in the queue while no view is
    // attached and afterApply removes it once delivered, so the toast is not replayed on a later
    // attach.
    ShowKesParamsNotSelectedErrorCommand command = new ShowKesParamsNotSelectedErrorCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showToast();
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showEducationLevels(List<EducationLevelViewModel> educationLevels) {
    RenderEducationLevelsCommand command = new RenderEducationLevelsCommand(educationLevels);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showEducationLevels(educationLevels);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showKesList(List<KesViewModel> kesList) {
    // kesList is held by reference on the command; replay hands that same list object to the view.
    RenderKessesCommand command = new RenderKessesCommand(kesList);
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showKesList(kesList);
    }

    viewCommands.afterApply(command);
  }

  @Override
  public void showApplyChanges() {
    ShowApplyChangesCommand command = new ShowApplyChangesCommand();
    viewCommands.beforeApply(command);

    if (hasNotView()) {
      return;
    }

    for (FilterView view : views) {
      view.showApplyChanges();
    }

    viewCommands.afterApply(command);
  }

  /**
   * AddToEndSingleStrategy keeps only the newest command of this class in the queue, so a
   * reattached view sees the last subjects list rather than every earlier one.
   */
  public class RenderSubjectsCommand extends ViewCommand {
    public final List<SubjectViewModel> subjects;

    public RenderSubjectsCommand(List<SubjectViewModel> subjects) {
      super("renderSubjects", AddToEndSingleStrategy.class);
      this.subjects = subjects;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showSubjects(subjects);
    }
  }

  public class RenderEducationLevelsCommand extends ViewCommand {
    public final List<EducationLevelViewModel> educationLevels;

    public RenderEducationLevelsCommand(List<EducationLevelViewModel> educationLevels) {
      super("renderEducationLevels", AddToEndSingleStrategy.class);
      this.educationLevels = educationLevels;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showEducationLevels(educationLevels);
    }
  }

  public class RenderMaterialTypesCommand extends ViewCommand {
    public final List<MaterialTypeFilterViewModel> materialTypes;

    public RenderMaterialTypesCommand(List<MaterialTypeFilterViewModel> materialTypes) {
      super("renderMaterialTypes", AddToEndSingleStrategy.class);
      this.materialTypes = materialTypes;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showMaterialTypes(materialTypes);
    }
  }

  public class RenderStudyingLevelsCommand extends ViewCommand {
    public final List<StudyingLevelViewModel> studyingLevels;

    public RenderStudyingLevelsCommand(List<StudyingLevelViewModel> studyingLevels) {
      super("renderStudyingLevels", AddToEndSingleStrategy.class);
      this.studyingLevels = studyingLevels;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showStudyingLevels(studyingLevels);
    }
  }

  /**
   * The tag SHOW_APPLY_CHANGES matches ShowApplyChangesPanelCommand below; replaying calls
   * showApplyChanges with no arguments.
   */
  public class ShowApplyChangesCommand extends ViewCommand {
    public ShowApplyChangesCommand() {
      super("SHOW_APPLY_CHANGES", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showApplyChanges();
    }
  }

  public class RenderKessesCommand extends ViewCommand {
    public final List<KesViewModel> kesses;

    public RenderKessesCommand(List<KesViewModel> kesses) {
      super("renderKesses", AddToEndSingleStrategy.class);
      this.kesses = kesses;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showKesList(kesses);
    }
  }

  public class RenderSortParamsCommand extends ViewCommand {
    public final SortViewModel sortParams;

    public RenderSortParamsCommand(SortViewModel sortParams) {
      super("renderSortParams", AddToEndSingleStrategy.class);
      this.sortParams = sortParams;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showSort(sortParams);
    }
  }

  /**
   * Both period bounds are kept, so replay restores the range in one showRange call with the same
   * start and end.
   */
  public class RefreshPublishPeriodsCommand extends ViewCommand {
    public final double periodStart;
    public final double periodEnd;

    public RefreshPublishPeriodsCommand(double periodStart, double periodEnd) {
      super("refreshPublishPeriods", AddToEndSingleStrategy.class);
      this.periodStart = periodStart;
      this.periodEnd = periodEnd;
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showRange(periodStart, periodEnd);
    }
  }

  /**
   * Replays showApplyButton, not showApplyChanges, while sharing the SHOW_APPLY_CHANGES tag with
   * ShowApplyChangesCommand.
   */
  public class ShowApplyChangesPanelCommand extends ViewCommand {
    public ShowApplyChangesPanelCommand() {
      super("SHOW_APPLY_CHANGES", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showApplyButton();
    }
  }

  /**
   * Replays showToast with no arguments, so no detail of the error is stored on the command.
   */
  public class ShowKesParamsNotSelectedErrorCommand extends ViewCommand {
    public ShowKesParamsNotSelectedErrorCommand() {
      super("showKesParamsNotSelectedError", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).showToast();
    }
  }

  /**
   * apply() calls enableResetButton whatever the class name says; the ENABLE_RESET_BTN tag is the
   * same as EnableResetButtonCommand's.
   */
  public class DisableResetButtonCommand extends ViewCommand {
    public DisableResetButtonCommand() {
      super("ENABLE_RESET_BTN", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).enableResetButton();
    }
  }

  /**
   * apply() calls updateResetButton under the shared ENABLE_RESET_BTN tag.
   */
  public class EnableResetButtonCommand extends ViewCommand {
    public EnableResetButtonCommand() {
      super("ENABLE_RESET_BTN", ReplaceSameTagStrategy.class);
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).updateResetButton();
    }
  }

  /**
   * Replays onReset when the queue is reapplied; it holds no state, so each replay only repeats
   * the reset call.
   */
  public class ShowTeacherClassesTitleCommand extends ViewCommand {
    public ShowTeacherClassesTitleCommand() {
      super("showTeacherClassesTitle", AddToEndSingleStrategy.class);
    }

    @Override
    public void apply(MvpView mvpView) {
      ((FilterView) mvpView).onReset();
    }
  }
}
