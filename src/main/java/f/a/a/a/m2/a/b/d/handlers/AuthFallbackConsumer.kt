/*
 * Unlike AuthErrorConsumer, this handler reports the error and then cancels the whole login
 * through cancelLogin instead of only clearing the progress flag.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter

/**
 * Обрабатывает ошибку входа и отменяет вход.
 */
class AuthFallbackConsumer(private val presenter: LoginPresenter): Consumer<Throwable> {

    public override fun accept(throwable: Throwable) {
        presenter.onLoginError()
        presenter.cancelLogin()
    }
}
