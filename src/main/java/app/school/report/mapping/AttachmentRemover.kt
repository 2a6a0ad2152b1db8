/*
 * RxJava consumer that removes an attachment from the presenter's report model and its view model,
 * then redraws the report.
 */
package app.school.report.mapping

import app.school.report.model.AttachmentViewModel
import ru.talrilix.school.library.support.report.ui.ReportsActivity
import io.reactivex.functions.Consumer

class AttachmentRemover<T>(val activity: ReportsActivity) : Consumer<AttachmentViewModel> {
    override fun accept(v: AttachmentViewModel) {
        activity.presenter.apply {
            v.let { viewModel ->
                val previousMatches = reportModel.attachments.filter { it?.name == viewModel.imageUri }
                if (previousMatches.isNotEmpty()) reportModel.attachments.remove(previousMatches.first())
                // Data class equality means any attachment with the same imageUri counts as a
                // match here.
                this.viewModel.attachments.remove(viewModel)
                viewState.showReport(this.viewModel)
            }
        }
    }
}
