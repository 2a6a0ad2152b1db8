/*
 * Holds the add-or-edit homework screen state: flags for loading, success and error, the list
 * rows, the files, the students, and the chosen day, schedule entry and edit model.
 */
package app.teacher.homework.add

import app.ui.adapter.Identifiable
import java.io.File
import java.util.Date
import ru.talrilix.school.data.model.ui.teacher.homework.HomeworkStudentUIModel
import ru.talrilix.school.data.model.ui.teacher.homework.TeacherHomeworkEditUIModel

/**
 * copy() is shallow, so a copy shares the same data list, and the var fields can also change in
 * place.
 */
data class AddHomeworkViewState(
    val isLoading: Boolean = false,
    val isSuccess: Boolean = false,
    val errorMessage: String? = null,
    val data: MutableList<Identifiable> = mutableListOf(),
    var attachFile: File? = null,
    var students: List<HomeworkStudentUIModel> = emptyList(),
    var lessonTheme: String? = "",
    var selectedDay: Date? = null,
    var selectedScheduleId: Int? = null,
    var selectedEditModel: TeacherHomeworkEditUIModel? = null,
    var isEdit: Boolean = false,
    val downloadedFile: File? = null
)
