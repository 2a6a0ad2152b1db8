package report.presenter.chain

import app.school.report.model.CategoryViewModel
import ru.talrilix.school.library.support.report.core.presenter.ReportPresenter

class ReportProfileConsumer<T>(val reportPresenter: ReportPresenter) :
    io.reactivex.functions.Consumer<CategoryViewModel> {

    /**
     * Copies the selected category's description into comment and its id into categoryId.
     */
    override fun accept(t: CategoryViewModel) {
        with(reportPresenter.reportModel) {
            comment = t.description
            categoryId = t.id
        }
    }
}
