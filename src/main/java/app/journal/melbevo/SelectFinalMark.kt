/*
 * Handles a final or attestation mark cell. A changed value is sent in the background, then the
 * cell's period is highlighted for its student and the state is re-rendered.
 */
package app.journal.melbevo

import app.journal.melbevo2.JournalMelbeVoCell
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel

/**
 * Выбор итоговой/аттестационной оценки
 */
internal class SelectFinalMark(
	private val viewModel: JournalViewModel
) : (Boolean, JournalMelbeVoCell, String?, String?) -> Unit {

	override fun invoke(
		isSelected: Boolean,
		markCell: JournalMelbeVoCell,
		oldValue: String?,
		newValue: String?
	) {
		// Sends only when the cell is being deselected with a new value, e.g. old "4", new "5".
		if (!isSelected && newValue != oldValue) {
			viewModel.viewModelScope.launch(Dispatchers.IO) {
				SendFinalMarkCoroutine(this, viewModel, newValue, markCell).invokeSuspend()
			}
		}
		//
		// Проставляем выделение текущей ячейки в столбце оценок для нужного студента
		//
		(viewModel.state.finalMarkData?.third as List<JournalStudentUiModel>?)?.let { students ->
			students.forEach {
				// Only the cell's own student gets its periodId while the cell is selected; all
				// others are cleared.
				it.selectedPeriodId = if (it.id == markCell.studentId && isSelected) {
					markCell.periodMarks?.periodId
				} else {
					null
				}
			}

			// The student objects were changed in place, so copying finalMarkData as is carries
			// the new selection.
			val state = viewModel.state
			viewModel.render(
				state.copy(
					errorMessage = null,
					finalMarkData = state.finalMarkData
				)
			)
		}
	}
}
