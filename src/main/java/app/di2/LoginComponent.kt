/*
 * Supplies the login, registration, help and UchebnikAuthPresenter presenters and takes
 * LoginActivity for injection; callers reach it through AppComponent.getLoginComponent.
 */
package app.di2

import ru.talrilix.school.library.user.auth.login.help.core.presenter.LoginHelpPresenter
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter
import ru.talrilix.school.library.user.auth.login.mvp.presenter.RegistrationPresenter
import ru.talrilix.school.library.user.auth.login.mvp.presenter.UchebnikAuthPresenter
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity

interface LoginComponent {

    fun getLoginPresenter(): LoginPresenter

    fun getUchebnikAuthPresenter(): UchebnikAuthPresenter

    fun getLoginHelpPresenter(): LoginHelpPresenter

    fun getRegistrationPresenter(): RegistrationPresenter

    /**
     * Named injectLoginActivity rather than inject, so callers must use this exact name.
     */
    fun injectLoginActivity(loginActivity: LoginActivity)
}
