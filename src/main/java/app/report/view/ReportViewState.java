/*
 * Moxy view state for TextBookUpdateView that forwards each call to the attached views and also
 * queues it as a command for replay. Each view method wraps its arguments in a ViewCommand and
 * lets the queue apply the command's strategy through beforeApply. It then calls every attached
 * view and finally calls afterApply. If no view is attached, the method returns after beforeApply,
 * and the command stays queued until a view attaches.
 */
package app.report.view;

import java.util.List;

import library.bookupdate.core.model.TextBookViewModel;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class ReportViewState extends MvpViewState<TextBookUpdateView>
  implements TextBookUpdateView {

  public class RenderCommand extends ViewCommand<TextBookUpdateView> {

    public final List<TextBookViewModel> items;

    public RenderCommand(List<TextBookViewModel> items) {
      // AddToEndSingleStrategy keeps only the newest render command in the queue, so a view that
      // attaches later gets the latest list rather than every earlier one.
      super("render", AddToEndSingleStrategy.class);
      this.items = items;
    }

    @Override
    public void apply(TextBookUpdateView view) {
      view.showBooks(items);
    }
  }

  public class RenderUpdateButtonCommand extends ViewCommand<TextBookUpdateView> {

    public final boolean enabled;

    public RenderUpdateButtonCommand(boolean enabled) {
      super("renderUpdateButton", AddToEndSingleStrategy.class);
      this.enabled = enabled;
    }

    @Override
    public void apply(TextBookUpdateView view) {
      view.setSelectionVisible(enabled);
    }
  }


  public class CloseDialogCommand extends ViewCommand<TextBookUpdateView> {
    public CloseDialogCommand() {
      // OneExecutionStateStrategy removes this command once afterApply runs, so views that attach
      // later never replay it; apply() itself calls showLoading.
      super("closeDialog", OneExecutionStateStrategy.class);
    }

    @Override
    public void apply(TextBookUpdateView view) {
      view.showLoading();
    }
  }

  @Override
  public void setSelectionVisible(boolean enabled) {
    RenderUpdateButtonCommand command = new RenderUpdateButtonCommand(enabled);
    viewCommands.beforeApply(command);

    if (hasNotView())
      return;

    for (TextBookUpdateView view : views)
      view.setSelectionVisible(enabled);

    viewCommands.afterApply(command);
  }

  @Override
  public void showBooks(List<TextBookViewModel> items) {
    RenderCommand command = new RenderCommand(items);
    viewCommands.beforeApply(command);

    if (hasNotView())
      return;

    for (TextBookUpdateView view : views)
      view.showBooks(items);

    viewCommands.afterApply(command);
  }

  @Override
  public void showLoading() {
    CloseDialogCommand command = new CloseDialogCommand();
    viewCommands.beforeApply(command);

    if (hasNotView())
      return;

    for (TextBookUpdateView view : views)
      view.showLoading();

    viewCommands.afterApply(command);
  }

}
