/*
 * Receives the profile list returned by authentication and logs it under the LOGIN tag. An empty
 * list is treated as a completed flow: the view shows success and the login is cancelled.
 * Otherwise login continues with the main session and the profile that the presenter selects.
 */
package f.a.a.a.m2.a.b.d.handlers

import app.login.di.LoginState
import app.session3.SessionManager
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter
import ru.talrilix.school.library.user.model.Profile as ContactsItem

internal class AuthSuccessConsumer(private val presenter: LoginPresenter) : Consumer<List<ContactsItem>> {

    @Throws(Exception::class)
    public override fun accept(profiles: List<ContactsItem>) {
        Tags.d("Authenticate complete with profiles: $profiles", "LOGIN")
        // No profiles means there is nothing to log into, so the flow ends here instead of calling
        // startLogin.
        if (profiles.isEmpty()) {
            presenter.viewState.showSuccess()
            presenter.cancelLogin()
        } else {
            // The credentials state is built from three empty strings, and presenter.findProfile
            // decides which profile from the list is used.
            presenter.startLogin(
                    SessionManager.getMainSession(),
                    LoginState.CredentialsState("", "",""),
                    presenter.findProfile(profiles)
            )
        }
    }
}
