package app.details.view;

import app.homework.view2.LoadingView;

import moxy.viewstate.MvpViewState;

/**
 * Moxy view state for LoadingView that declares no commands.
 */
public class DetailsViewState extends MvpViewState<LoadingView>
  implements LoadingView {
}
