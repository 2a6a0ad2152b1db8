/*
 * Handles a tap on a subject row by flipping the selection of matching subjects in the current
 * filter state, then saving and re-filtering.
 */
package app.library.filter.subject.ui

import library.filters.model.SubjectViewModel
import ru.talrilix.school.library.library.filters.subject.core.presenter.SubjectsFilterPresenter

internal class SubjectCheckToggler(private val presenter: SubjectsFilterPresenter): (SubjectViewModel) -> Unit {

	override fun invoke(viewModel: SubjectViewModel) {
		val id = viewModel.id
		// Every pair whose subject id matches is flipped, not just the first.
		presenter.filterProvider.currentState().filterSource.subjects.iterator().forEach { (subjectDictionary, subject) ->
			if (subject.id == id) {
				subjectDictionary.selected = !subjectDictionary.selected
			}
		}

		presenter.saveState()
		presenter.filterSubjects()
	}

}
