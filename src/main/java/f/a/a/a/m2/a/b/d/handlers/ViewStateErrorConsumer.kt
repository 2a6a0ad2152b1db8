/*
 * Adapts a string-resource message id and a throwable into a single showLoadError call on the
 * presenter's view state. The message id is passed first, so the view can show the text together
 * with the error.
 */
package f.a.a.a.m2.a.b.d.handlers

import androidx.annotation.StringRes
import ru.talrilix.school.library.user.auth.login.mvp.presenter.LoginPresenter
import io.reactivex.functions.BiConsumer

class ViewStateErrorConsumer(private val presenter: LoginPresenter) : BiConsumer<Int, Throwable> {
    @Throws(Exception::class)
    public override fun accept(@StringRes messageRes: Int, throwable: Throwable) {
        presenter.viewState.showLoadError(messageRes!!, throwable)
    }
}
