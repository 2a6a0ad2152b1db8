package app.journal.grid.cell

import app.academic.AcademicYearContext
import app.stand.network.AidCookieInterceptor
import app.journal.grid.repositories.GridRepositories
import io.reactivex.subjects.PublishSubject

/**
 * Holds the shared triggers for grid loading alongside the repository and interceptor they use.
 */
class GridSubjects(
        val repository: GridRepositories,
        val headerInterceptor: AidCookieInterceptor,
        val teacherRepository: AcademicYearContext
) {
    /**
     * PublishSubject replays nothing, so a subscriber added after an emit misses that load
     * request.
     */
    val loadSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()
}
