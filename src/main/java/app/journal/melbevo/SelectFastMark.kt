package app.journal.melbevo

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalCell

/**
 * Выбор быстрой оценки
 */
internal class SelectFastMark(
	private val viewModel: JournalViewModel
) : (Boolean, JournalNormalCell, String?, String?, Int) -> Unit {

	/**
	 * @param isSelected Признак выделения ячейки
	 * @param markCell Ячейка с оценкой
	 * @param oldValue Старая оценка
	 * @param newValue Новая оценка
	 */
	override fun invoke(
		isSelected: Boolean,
		markCell: JournalNormalCell,
		oldValue: String?,
		newValue: String?,
		periodId: Int
	) {
		// отправляем оценку в зависимости от типа обучения ячейки
		if (!isSelected && newValue != oldValue) {
			// The ordinal picks the send task: 0 SendMarksContinuation, 1 SendEcMarksContinuation,
			// 2 SendAeMarksTask; other ordinals send nothing.
			when (markCell.educationType.ordinal) {
				0 -> {
					// The old mark is always removed first; a null or empty new value therefore
					// acts as a plain deletion.
					viewModel.removeMark(markCell, periodId)
					if (!newValue.isNullOrEmpty()) {
						// Sending runs as a coroutine in the view model's scope, so it does not
						// block the cell deselection below.
						viewModel.viewModelScope.launch(Dispatchers.IO) {
							viewModel.sendMarks(markCell, newValue)
						}
					}
				}
				1 -> {
					viewModel.removeMark(markCell, periodId)
					if (!newValue.isNullOrEmpty()) {
						viewModel.viewModelScope.launch(Dispatchers.IO) {
							viewModel.sendEcMarks(markCell, newValue)
						}
					}
				}
				2 -> {
					viewModel.removeMark(markCell, periodId)
					if (!newValue.isNullOrEmpty()) {
						viewModel.viewModelScope.launch(Dispatchers.IO) {
							SendAeMarksTask(viewModel, markCell, newValue).run()
						}
					}
				}
			}
		}
		//
		// Проставляем выделение текущей ячейки в столбце оценок для нужного студента
		//
		viewModel.state.filteredData?.apply {
			(third as List<JournalStudentUiModel>).forEach {
				// At most one student keeps a selected lesson; every other student's selection is
				// cleared, and a deselect clears all.
				it.selectedCellLessonId = if (it.id == markCell.studentId && isSelected) {
					markCell.lessonScheduleItemId
				} else {
					null
				}
			}

			// Re-rendering also clears any previous error message.
			viewModel.render(
				viewModel.state.copy(
					filteredData = this,
					errorMessage = null
				)
			)
		}
	}
}
