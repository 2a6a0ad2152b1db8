/*
 * Moxy view state for a rating screen. Each RatingView method wraps its arguments in a command,
 * records it in the command queue, then forwards the call to every attached view. With no view
 * attached, only the recording happens, so the queue can replay the command when a view attaches.
 * Render keeps only its latest command; close, close-with-result and message are one-shot; enable
 * and disable of the rate button share one tag.
 */
package app.favourites.view;

import rating.state.RatingStateModel;
import app.rating.model.RatingViewModel;
import app.ui.strategy.ReplaceSameTagStrategy;
import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public class FavouritesViewState extends MvpViewState<RatingView>
  implements RatingView
{
  public class RenderCommand extends ViewCommand<RatingView>
  {
    public final RatingViewModel viewModel;

    public RenderCommand(RatingViewModel paramRatingViewModel)
    {
      // AddToEndSingleStrategy keeps only the newest render command in the queue, so a reattached
      // view receives the latest rating model once.
      super("render", AddToEndSingleStrategy.class);
      this.viewModel = paramRatingViewModel;
    }

    public void apply(RatingView paramRatingView)
    {
      paramRatingView.showRating(this.viewModel);
    }
  }

  public class CloseCommand extends ViewCommand<RatingView>
  {
    public CloseCommand()
    {
      // OneExecutionStateStrategy drops the command after it has been applied, so a close is not
      // replayed when a view attaches later.
      super("close", OneExecutionStateStrategy.class);
    }

    public void apply(RatingView paramRatingView)
    {
      paramRatingView.close();
    }
  }

  public class CloseWithResultCommand extends ViewCommand<RatingView>
  {
    public final RatingStateModel state;

    public CloseWithResultCommand(RatingStateModel paramRatingStateModel)
    {
      super("closeWithResult", OneExecutionStateStrategy.class);
      this.state = paramRatingStateModel;
    }

    public void apply(RatingView paramRatingView)
    {
      paramRatingView.dismissWithRating(this.state);
    }
  }

  public class ShowErrorCommand extends ViewCommand<RatingView>
  {
    public final String message;

    public ShowErrorCommand(String paramString)
    {
      super("showError", OneExecutionStateStrategy.class);
      this.message = paramString;
    }

    public void apply(RatingView paramRatingView)
    {
      paramRatingView.showMessage(this.message);
    }
  }

  public class ShowRateButtonCommand extends ViewCommand<RatingView>
  {
    public ShowRateButtonCommand()
    {
      // Shares the RATE_BUTTON tag with HideRateButtonCommand, so the strategy sees the show and
      // hide commands under the same tag.
      super("RATE_BUTTON", ReplaceSameTagStrategy.class);
    }

    public void apply(RatingView paramRatingView)
    {
      paramRatingView.enableRateButton();
    }
  }

  public class HideRateButtonCommand extends ViewCommand<RatingView>
  {
    public HideRateButtonCommand()
    {
      super("RATE_BUTTON", ReplaceSameTagStrategy.class);
    }

    public void apply(RatingView paramRatingView)
    {
      paramRatingView.disableRateButton();
    }
  }

  @Override
  public void showRating(RatingViewModel ratingViewModel)
  {
    final RenderCommand command = new RenderCommand(ratingViewModel);
    // beforeApply runs before the view check, so the command is queued even when no view is
    // attached.
    viewCommands.beforeApply(command);
    // With no view, return before afterApply; the queued command is applied when a view attaches.
    if (hasNotView()) {
      return;
    }
    for (RatingView ratingView : views) {
      ratingView.showRating(ratingViewModel);
    }
    // afterApply lets the strategy drop or keep the command now that it has been delivered.
    viewCommands.afterApply(command);
  }

  @Override
  public void dismissWithRating(RatingStateModel ratingStateModel)
  {
    final CloseWithResultCommand command = new CloseWithResultCommand(ratingStateModel);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (RatingView ratingView : views) {
      ratingView.dismissWithRating(ratingStateModel);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void enableRateButton()
  {
    final ShowRateButtonCommand command = new ShowRateButtonCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (RatingView ratingView : views) {
      ratingView.enableRateButton();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void showMessage(String paramString)
  {
    // The message travels inside the command, so a view that attaches later still receives this
    // text once.
    final ShowErrorCommand command = new ShowErrorCommand(paramString);
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (RatingView ratingView : views) {
      ratingView.showMessage(paramString);
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void close()
  {
    final CloseCommand command = new CloseCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (RatingView ratingView : views) {
      ratingView.close();
    }
    viewCommands.afterApply(command);
  }

  @Override
  public void disableRateButton()
  {
    HideRateButtonCommand command = new HideRateButtonCommand();
    viewCommands.beforeApply(command);
    if (hasNotView()) {
      return;
    }
    for (RatingView ratingView : views) {
      ratingView.disableRateButton();
    }
    viewCommands.afterApply(command);
  }
}
