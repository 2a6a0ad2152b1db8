package app.details.view;

import app.homework.view2.LoadingView;
import app.screen.view.ScreenViewState;

/**
 * Moxy view state for LoadingView that declares no commands; the LoadingView commands are
 * ScreenViewState's.
 */
public class DetailsViewState extends ScreenViewState
  implements LoadingView {
}
