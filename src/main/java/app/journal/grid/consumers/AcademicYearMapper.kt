package app.journal.grid.consumers

import app.academic.AcademicYearGroupsLoader
import app.auth.session.retryObservableOnSslError
import app.fragment.binding.rx.flatMapKt
import io.reactivex.Observable
import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter

class AcademicYearMapper<T : Any>(
        private val presenter: JournalGridPresenter
) : Function<AcademicYearDTO, T> {
    /**
     * Stores the year on the presenter as a side effect before returning the groups-loading stream
     * for it.
     */
    override fun apply(year: AcademicYearDTO): T {
        presenter.currentYear = year
        // Retries the groups load when it fails with an SSL error; the result is cast unchecked to
        // T.
        return Observable.just(year).flatMapKt(AcademicYearGroupsLoader(presenter.interactor.teacherRepository, null, true)).retryObservableOnSslError() as T
    }

}
