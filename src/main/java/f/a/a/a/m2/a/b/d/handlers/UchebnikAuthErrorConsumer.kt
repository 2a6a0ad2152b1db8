/*
 * Handles an authentication error: it logs the error under the UCHEBNIK_AUTH tag, reloads the auth
 * page, and then shows the text that errorMessageFactory produces from the throwable. The message
 * is shown through showToken, not through a dedicated error method.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.user.auth.login.mvp.presenter.UchebnikAuthPresenter

internal class UchebnikAuthErrorConsumer(private val presenter: UchebnikAuthPresenter) : Consumer<Throwable> {

    @Throws(Exception::class)
    public override fun accept(throwable: Throwable) {
        Tags.e("Error $throwable", throwable, "UCHEBNIK_AUTH")
        presenter.loadAuthPage()
        presenter.viewState.showToken(presenter.errorMessageFactory.describe(throwable))
    }
}
