/*
 * Callback for the studying-level adapter; invoking it hands the tapped StudyingLevelViewModel to
 * FiltersPresenter so it toggles that level.
 */
package app.filters.ui

import ru.talrilix.school.library.library.filters.core.presenter.FiltersPresenter
import library.filters.model.StudyingLevelViewModel

class ToggleStudyingLevelAction(private val presenter: FiltersPresenter) : (StudyingLevelViewModel) -> Unit {

    override fun invoke(viewModel: StudyingLevelViewModel) {
        presenter.toggleStudyingLevel(viewModel)
    }
}
