/*
 * Callback for the subject list adapter; invoking it asks FiltersPresenter to remove the given
 * SubjectViewModel.
 */
package app.filters.ui

import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter
import library.filters.model.SubjectViewModel

class RemoveSubjectAction(private val presenter: FiltersPresenter) : (SubjectViewModel) -> Unit {

    override fun invoke(viewModel: SubjectViewModel) {
        presenter.removeSubject(viewModel)
    }
}
