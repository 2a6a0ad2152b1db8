/*
 * Moxy view state over a plain MvpView; with no view methods, it records no commands.
 */
package app.empty.view;

import moxy.MvpView;
import moxy.viewstate.MvpViewState;

public class EmptyViewState extends MvpViewState<MvpView>
  implements MvpView {

}
