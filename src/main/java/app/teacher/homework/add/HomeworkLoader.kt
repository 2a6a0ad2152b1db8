/*
 * Builds the add-homework screen state from a journal column header. load() first publishes a
 * loading state. It then takes the header's homework list for its education type, or the classwork
 * when isHomework is false, and maps each entry into list items through the view model. Finally it
 * publishes the result with every student pre-checked. The work runs on the calling thread, and
 * scope is never used here.
 */
package app.teacher.homework.add

import app.ui.adapter.Identifiable
import kotlinx.coroutines.CoroutineScope
import ru.talrilix.school.data.model.network.homework.AeHomework
import ru.talrilix.school.data.model.network.homework.EcHomework
import ru.talrilix.school.data.model.network.homework.Homework
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.data.model.ui.teacher.homework.HomeworkStudentUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherNoHomeworkUIModel
import ru.talrilix.school.ui.teacher.journal.adapter.item.JournalNormalColumnHeader

class HomeworkLoader(
    private val scope: CoroutineScope,
    private val viewModel: AddHomeworkViewModel,
    private val isHomework: Boolean,
    private val header: JournalNormalColumnHeader
)  {
    fun load() {
        viewModel.state = AddHomeworkViewState(isLoading = true)
        viewModel.render(viewModel.state)

        // Any type other than GENERAL or EXTRACURRICULAR, including null, falls back to
        // aeHomeWork.
        val home = when {
            isHomework -> when (header.educationType) {
                EducationType.GENERAL -> header.homeWork
                EducationType.EXTRACURRICULAR -> header.ecHomeWork
                EducationType.ADDITIONAL -> header.aeHomeWork
                else -> header.aeHomeWork
            }
            else -> header.classWork
        }

        var homeGroups : MutableList<Identifiable> = mutableListOf()
        if (home.isNullOrEmpty()) {
            homeGroups.add(TeacherNoHomeworkUIModel(header.date, header.lessonTheme, viewModel.userPreferences.getOrgType()))
        } else {
            // Each entry goes to the mapper for its runtime type. Entries of any other type are
            // skipped, and only the Identifiable results are kept.
            for (homework in home) {
                when (homework) {
                    is Homework -> homeGroups.addAll(viewModel.mapHomework(homework, header.date, header.lessonTheme ?: "").filterIsInstance<Identifiable>())
                    is EcHomework -> homeGroups.addAll(viewModel.mapEcHomework(homework, header.date, header.lessonTheme ?: "").filterIsInstance<Identifiable>())
                    is AeHomework -> homeGroups.addAll(viewModel.mapAeHomework(homework, header.date, header.lessonTheme ?: "").filterIsInstance<Identifiable>())
                }
            }
            // Nothing could be mapped: show the placeholder item instead
            if (homeGroups.isEmpty()) {
                homeGroups.add(TeacherNoHomeworkUIModel(header.date, header.lessonTheme, viewModel.userPreferences.getOrgType()))
            }
        }

        // Every student in the header starts checked; for example, 25 students give 25 checked
        // rows.
        val students = mutableListOf<HomeworkStudentUIModel>().apply {
            addAll(header.students.map { HomeworkStudentUIModel(id = it.id, name = it.name, isChecked = true) })
        }

        // A new state replaces the loading one, and a null lessonTheme becomes an empty string.
        viewModel.state = AddHomeworkViewState(
            isLoading = false,
            data = homeGroups,
            students = students,
            lessonTheme = header.lessonTheme ?: "",
            selectedDay = header.date,
            selectedScheduleId = header.lessonScheduleItemId
        )
        viewModel.render(viewModel.state)
    }
}
