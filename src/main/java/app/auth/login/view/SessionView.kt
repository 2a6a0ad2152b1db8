/*
 * Moxy view through which a presenter reports an email error, a loaded session that may be null,
 * and a token URL. Each command runs once and is never replayed to a reattached view.
 */
package app.auth.login.view

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO

@StateStrategyType(AddToEndSingleStrategy::class)
interface SessionView : MvpView {
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showEmailError(error: String?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun onSessionLoaded(session: SessionDTO?)

    @StateStrategyType(OneExecutionStateStrategy::class)
    fun showToken(url: String)
}
