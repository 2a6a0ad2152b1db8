/*
 * Supplies the current academic year from a list of years. While AcademicYearCache is valid and
 * filled, the list comes from the cache; otherwise it is fetched from the schedule API. Either
 * way, CurrentYearSelector makes the final pick.
 */
package app.academic

import api.client.ScheduleApi
import api.client.SchoolApi
import app.academic.cache.AcademicYearCache
import app.auth.session.retryObservableOnSslError
import io.reactivex.Single
import io.reactivex.functions.Function
import ru.talrilix.school.library.journal.core.model.AcademicYearDTO

class AcademicYearRepository(private val api: SchoolApi, private val apiEpos: ScheduleApi, val cache: AcademicYearCache) {
    fun getAcademicYears2(): Single<AcademicYearDTO?> {
        // кеш используется, только пока он не устарел и заполнен
        val cachedYears = if (cache.isValid()) cache.years else null
        return (if (cachedYears != null) {
            Single.just(cachedYears)
        } else {
            // Only the first emission is used, and on success AcademicYearsCacheWriter stores the
            // list with a fresh timestamp.
            apiEpos.getAcademicYears()
                .retryObservableOnSslError()
                .firstOrError()
                .doOnSuccess(AcademicYearsCacheWriter(this))
        })
                .map(CurrentYearSelector)
    }

    private object CurrentYearSelector : Function<List<AcademicYearDTO>, AcademicYearDTO?> {
        override fun apply(years: List<AcademicYearDTO>): AcademicYearDTO? {
            // Picks the first year whose currentYear is true; years with a false or null flag are
            // skipped.
            return years.firstOrNull { it.currentYear == true }
        }
    }
}
