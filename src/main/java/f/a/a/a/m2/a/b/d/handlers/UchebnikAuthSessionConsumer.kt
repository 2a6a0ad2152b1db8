/*
 * Passes each loaded SessionDTO unchanged to the presenter's view state through onSessionLoaded,
 * with no validation or transformation in between.
 */
package f.a.a.a.m2.a.b.d.handlers

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.user.auth.login.core.repository.model.SessionDTO
import ru.talrilix.school.library.user.auth.login.mvp.presenter.UchebnikAuthPresenter

class UchebnikAuthSessionConsumer(private val presenter: UchebnikAuthPresenter) : Consumer<SessionDTO> {
    @Throws(Throwable::class)
    public override fun accept(sessionDTO: SessionDTO) {
        presenter.viewState.onSessionLoaded(sessionDTO)
    }

}
