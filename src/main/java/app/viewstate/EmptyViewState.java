package app.viewstate;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

/**
 * Moxy view state that queues no commands of its own and is itself an MvpView.
 */
public class EmptyViewState extends MvpViewState implements MvpView {
}
