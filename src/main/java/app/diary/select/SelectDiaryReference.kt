/*
 * Adapts a student-and-school callback to the view model's selectDiary, which runs saveDiary on
 * the IO dispatcher.
 */
package app.diary.select

import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData

class SelectDiaryReference(private val viewModel: DiarySelectViewModel) : Function2<StudentData, SchoolData, Unit> {
    override fun invoke(student: StudentData, school: SchoolData) {
        viewModel.selectDiary(student, school)
    }
}
