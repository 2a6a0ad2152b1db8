/*
 * Declares the screen commands an authentication presenter sends to its view through Moxy. By
 * default, the latest call of each command is kept in the view state and replayed when a view
 * reattaches. Methods marked OneExecutionStateStrategy are delivered once and not replayed; these
 * include navigation, errors, success, keyboard hiding and finishing auth.
 */
package app.auth.login.view

import app.homework.view2.LoadingView
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AuthView : LoadingView, MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showLoginScreen()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRetry()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showProgress()

    /**
     * setLoading, hideProgress, setBlocked, hideProgressDialog and showLoadError fall back to the
     * interface-level AddToEndSingleStrategy, so only the last call of each is replayed.
     */
    fun setLoading(isLoading: Boolean)

    fun hideProgress()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showError5(errorMessage: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showSuccess()

    fun setBlocked(blocked: Boolean)

    fun hideProgressDialog()

    fun showLoadError(errorCode: Int, error: Throwable)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun clearError()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun hideKeyboard()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun finishAuth()

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showAccount(id: String, profileId: Int, isMain: Boolean)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showNetworkError();

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showRoutes(to: String, vararg params: Int);
}
