/*
 * Callback for the education-level adapter; invoking it hands the tapped EducationLevelViewModel
 * to FiltersPresenter so it toggles that level.
 */
package app.filters.ui

import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter
import library.filters.model.EducationLevelViewModel

class ToggleEducationLevelAction(private val presenter: FiltersPresenter) : (EducationLevelViewModel) -> Unit {

    override fun invoke(viewModel: EducationLevelViewModel) {
        presenter.toggleEducationLevel(viewModel)
    }
}
