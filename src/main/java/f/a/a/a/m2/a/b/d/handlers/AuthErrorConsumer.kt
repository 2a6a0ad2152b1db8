/*
 * Handles a login failure by reporting the error to the presenter first and then clearing its
 * in-progress state, so any progress indicator stops after the error is handled.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter

internal class AuthErrorConsumer(private val presenter: LoginPresenter) : Consumer<Throwable> {

    @Throws(Exception::class)
    public override fun accept(throwable: Throwable) {
        presenter.onLoginError()
        presenter.setInProgress(false)
    }
}
