/*
 * Moxy view state over a plain MvpView, which declares no methods to record as commands.
 */
package app.dashboard.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class DashboardViewState extends MvpViewState<MvpView>
  implements MvpView {

}
