package app.screen.view;

import app.homework.view2.LoadingView;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * Moxy view state for LoadingView with no commands of its own.
 */
public class ScreenViewState extends MvpViewState<LoadingView>
  implements MvpView, LoadingView {
}
