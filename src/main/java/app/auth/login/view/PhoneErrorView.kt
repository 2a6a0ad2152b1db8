/*
 * Moxy view with a single command that reports a phone error; it is delivered once and not
 * replayed to a reattached view.
 */
package app.auth.login.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PhoneErrorView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showPhoneError(error: String?)
}
