/*
 * Keeps the report model's organization in step with the school chosen in the view. Each new
 * selection overwrites the previous one, and nothing is shown or validated.
 */
package report.presenter.chain

import app.school.report.model.SchoolViewModel
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class SchoolSelectConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<SchoolViewModel> {

    /**
     * Stores the chosen school's id as the model's organizationId.
     */
    override fun accept(t: SchoolViewModel) {
        with(reportPresenter.reportModel) {
            organizationId = t.id
        }
    }
}
