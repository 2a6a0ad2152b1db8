package app.report.di

import app.report.ReportRepository
import app.report.model.Captcha2
import app.report.model.SchoolResponse
import io.reactivex.Single

/**
 * Wraps the repository so that chain steps can share one instance.
 */
class ReportRepositoryHolder(val repository: ReportRepository) {

    /**
     * The ticket categories; all of them in auth mode, otherwise CaptchaFilter keeps only the
     * sign-in category.
     */
    fun categories(allCategories: Boolean): Single<Any> =
        repository.reportApi.getCategories().map(CaptchaFilter<Any, Any>(allCategories))

    fun getCaptcha(): Single<Captcha2> = repository.reportApi.getCaptcha(repository.headers)

    /**
     * The schools a ticket can name, all on one page.
     */
    fun getAvailableResources(): Single<List<SchoolResponse>> =
        repository.reportApi.getSchools(1, Int.MAX_VALUE)
}
