package app.diary.select

import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData

/**
 * Wraps selectDiary as a function value for the item adapter.
 */
class SelectDiaryReference(private val viewModel: DiarySelectViewModel) : Function2<StudentData, SchoolData, Unit> {
    override fun invoke(p1: StudentData, p2: SchoolData) {
        viewModel.selectDiary(p1, p2)
    }
}
