/*
 * Stores the chosen student and school through the view model's authHelper, passing null as the
 * third argument.
 */
package app.diary.select

import ru.talrilix.school.data.model.SchoolData
import ru.talrilix.school.data.model.StudentData

internal suspend fun DiarySelectViewModel.saveDiary(studentData: StudentData, schoolData: SchoolData) {
    authHelper.saveStudentData(studentData, schoolData, null)
}
