package moxy;

import moxy.viewstate.MvpViewState;

/**
 * View state of the plain MvpView: MvpView declares no methods, so there are no commands to
 * record or replay.
 */
public class MvpView$$State extends MvpViewState<MvpView> implements MvpView {
}
