/*
 * Acts as a filter step for user info during login and logs each value it tests. A supported
 * contact type passes through. An unsupported one is rejected: the view is told about the role, an
 * explanatory message is shown, and progress is cleared. When used in an Rx filter, a rejected
 * value never reaches the operators downstream.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Predicate
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter
import ru.talrilix.school.library.user.model.UserInfo

class UserInfoSupportedFilter(private val presenter: LoginPresenter) : Predicate<UserInfo> {
    @Throws(Exception::class)
    public override fun test(userInfo: UserInfo): Boolean {
        Tags.d("LoginActivity.getUserInfoListener.onComplete $userInfo", "LOGIN")
        if (userInfo.contact.type.isSupported.not()) {
            presenter.viewState.onUnsupportedRole()
            val unsupportedRoleMessage: String
            val unknownRole = userInfo.contact.type
            // UNKNOWN gets a generic message with no role name; any other unsupported type has its
            // userFriendlyName inserted into the not_supported_role string.
            unsupportedRoleMessage = when (unknownRole) {
                Profiles.UserType.UNKNOWN -> presenter.appContext
                        .resources
                        .getString(R.string.unknown_user_role)
                else -> {
                    val roleName = unknownRole.userFriendlyName
                    presenter.appContext
                            .resources
                            .getString(R.string.not_supported_role,
                                    roleName)
                }
            }
            presenter.viewState.showAccount(unsupportedRoleMessage,
                    R.string.clearly, true)
            // Progress must be cleared here, because returning false stops the stream and no later
            // step will turn it off.
            presenter.setInProgress(false)
            return false
        }
        // Returns true only for supported contact types.
        return true
    }
}
