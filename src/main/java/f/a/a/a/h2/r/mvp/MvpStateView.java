package f.a.a.a.h2.r.mvp;

import app.homework.view2.LoadingView;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * Combines the Moxy view state with the loading view contract so one type can stand for both.
 */
public class MvpStateView extends MvpViewState implements MvpView, LoadingView {
}
