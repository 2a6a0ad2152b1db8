/*
 * When an academic year arrives, this stores it as presenter.currentYear at once. It then returns
 * an Observable that runs the year through AcademicYearGroupsLoader, with SSL-error retry.
 */
package app.journal.grid.consumers

import app.academic.AcademicYearGroupsLoader
import app.auth.session.retryObservableOnSslError
import io.reactivex.Observable
import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO
import ru.talrilix.school.library.journal.grid.core.presenter.JournalGridPresenter

class AcademicYearMapper<T : Any>(
        private val presenter: JournalGridPresenter
) : Function<AcademicYearDTO, T> {
    override fun apply(year: AcademicYearDTO): T {
        presenter.currentYear = year
        // The loader's Single is widened to Single<Any>, and the resulting Observable is cast to T
        // without a check. A caller that expects anything other than an Observable fails where it
        // uses the result.
        return Observable.just(year).flatMapSingle(AcademicYearGroupsLoader(presenter.interactor.teacherRepository, null, true).let { loader -> Function<AcademicYearDTO, io.reactivex.Single<Any>> { loader(it) as io.reactivex.Single<Any> } }).retryObservableOnSslError() as T
    }

}
