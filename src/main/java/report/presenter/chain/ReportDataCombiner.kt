/*
 * Combines three loaded results, in the order categories, captcha, schools, into a ReportViewModel
 * that becomes the presenter's viewModel. The captcha id is stored in the model's captchaResult,
 * and categories and schools are mapped to view models. The captcha is decoded into image bytes.
 * In auth mode the repository's session is reset to the main session, and the form is prefilled
 * with the user's name, email, phone and matching school.
 */
package report.presenter.chain

import app.report.ReportRepository
import app.report.model.Captcha2
import app.report.model.Category
import app.report.model.SchoolResponse
import app.school.report.model.CategoryViewModel
import app.school.report.model.ReportViewModel
import app.school.report.model.SchoolViewModel
import app.session3.SessionManager
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class ReportDataCombiner<T1, T2, T3, R>(
    val reportPresenter: ReportPresenter
) : io.reactivex.functions.Function3<Any, Any, Any, ReportViewModel> {

    override fun apply(t1: Any, t2: Any, t3: Any): ReportViewModel {
        // t2 must be a Captcha2 or its cast throws; the list casts are unchecked, so a list passed
        // in the wrong slot only fails once its items are read.
        val categories: List<Category> = t1 as List<Category>
        val captcha: Captcha2 = t2 as Captcha2
        val schools: List<SchoolResponse> = t3 as List<SchoolResponse>

        with(reportPresenter) {
            with(reportModel) {
                with(captchaResult) {
                    first = captcha.id
                }
            }

            val categoryViewModels: List<CategoryViewModel> =
                categories.map { category ->
                    with(category) {
                        CategoryViewModel(
                            categoryId,
                            title,
                            systemTitle
                        )
                    }
                }
            val schoolViewModels: List<SchoolViewModel> =
                schools.map { school ->
                    with(school) {
                        SchoolViewModel(
                            id,
                            shortTitle
                        )
                    }
                }
            val imageBytes: ByteArray = decodeCaptchaImage(captcha)
            // A new view model replaces the presenter's previous one on every call, so no earlier
            // name, email, phone or school carries over.
            viewModel = ReportViewModel(
                categories = categoryViewModels,
                schools = schoolViewModels,
                base64captcha = imageBytes
            )

            if (authMode) {
                val repository: ReportRepository = interactor.repository

                with(repository) {
                    // The repository's session is replaced with the current main session before
                    // any profile field is read from it.
                    session = SessionManager.getMainSession()

                    val formattedName: String? =
                        session.userInfo?.contact?.formattedName
                    // A missing profile or school gives -1, which only matches a school whose id
                    // is also -1.
                    val schoolId: Int =
                        findSessionProfile(session.profiles)?.school?.id?.toInt() ?: -1
                    // Email and phone come from the profile's raw JSON; a missing key or a
                    // non-string value yields an empty string.
                    val profileEmail: String =
                        findSessionProfile(session.profiles)?.rootJson?.opt("email") as? String ?: ""
                    val profilePhone: String =
                        findSessionProfile(session.profiles)?.rootJson?.opt("phone_number") as? String ?: ""

                    // With schoolId 12 and schools [12, 40], the filter keeps one entry and its
                    // name fills schoolName; two schools with id 12 would leave the name empty.
                    val matchingSchools: List<SchoolViewModel> =
                        schoolViewModels.filter { school -> school.id == schoolId }

                    // the school is only preselected when exactly one matches the profile
                    val selectedSchool: SchoolViewModel? =
                        if (matchingSchools.size == 1) matchingSchools.first() else null

                    viewModel.run {
                        // The name falls back to an empty string when the session has no user info
                        // or contact.
                        name = formattedName ?: ""
                        email = profileEmail
                        phone = profilePhone
                        schoolName = selectedSchool?.name ?: ""
                    }
                }
            }

            return requireViewModel()
        }
    }
}
