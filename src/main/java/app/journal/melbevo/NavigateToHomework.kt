/*
 * Before the homework screen opens for a lesson column, the ids and names of the students in the
 * filtered journal data are attached to the column header. The header is then passed to the
 * fragment creator.
 */
package app.journal.melbevo

import com.github.terrakok.cicerone.androidx.FragmentScreen
import app.navigation.HomeworkFragmentCreator
import ru.talrilix.school.data.model.ui.journal.JournalStudentShortUIModel
import ru.talrilix.school.data.model.ui.journal.JournalStudentUiModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader
import teacher.lesson.homework.LessonHomeworkFragment

/**
 * Переход на экран домашнего задания
 */
internal class NavigateToHomework(
	private val viewModel: JournalViewModel
) : (JournalNormalColumnHeader) -> Unit {

	override fun invoke(headerModel: JournalNormalColumnHeader) {
        val studentsList = mutableListOf<JournalStudentShortUIModel>()

        // The third element of filteredData holds the student rows; if filteredData is null, the
        // list stays empty.
        viewModel.state.filteredData?.let { it.third as List<JournalStudentUiModel> }?.let {
            studentsList.addAll(
                it.map { student ->
                    JournalStudentShortUIModel(student.id, student.name)
                }
            )
        }

		// The header is changed in place, so the creator below receives the student list along
		// with it.
		headerModel.students = studentsList

		viewModel.navigator.navigateTo(
			FragmentScreen(
				key = LessonHomeworkFragment::class.java.name,
				fragmentCreator = HomeworkFragmentCreator(headerModel),
				clearContainer = true
			)
		)
	}
}
