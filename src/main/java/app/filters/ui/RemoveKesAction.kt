/*
 * Callback for the KES list adapter that asks FiltersPresenter to remove the given KesViewModel.
 */
package app.filters.ui

import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter
import library.filters.model.KesViewModel

class RemoveKesAction(private val presenter: FiltersPresenter) : (KesViewModel) -> Unit {

    override fun invoke(viewModel: KesViewModel) {
        presenter.removeKes(viewModel)
    }
}
