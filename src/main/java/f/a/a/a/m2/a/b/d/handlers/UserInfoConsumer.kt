/*
 * Implements an RxJava Consumer of UserInfo that holds a LoginPresenter; its accept method does no
 * work with the value it receives.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter
import ru.talrilix.school.library.user.model.UserInfo

class UserInfoConsumer(private val presenter: LoginPresenter) : Consumer<UserInfo> {

    public override fun accept(userInfo: UserInfo) {
    }
}
