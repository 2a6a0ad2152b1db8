/*
 * Acts as the presenter factory for moxyPresenter. Each invoke asks the application component's
 * login component for a LoginHelpPresenter.
 */
package f.a.a.a.m2.a.b.c.dialog

import app.session.init.AppComponentHolder
import ru.talrilix.school.library.user.auth.login.help.core.presenter.LoginHelpPresenter

object ServiceLocatorProvider : () -> LoginHelpPresenter {

    override fun invoke(): LoginHelpPresenter = AppComponentHolder.get()
        .getLoginComponent()
        .getLoginHelpPresenter()
}
