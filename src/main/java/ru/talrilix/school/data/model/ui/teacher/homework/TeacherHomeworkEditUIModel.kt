/*
 * Carries a teacher's homework under edit: dates, description and attachments can be reassigned,
 * while ids, students and flags stay fixed.
 */
package ru.talrilix.school.data.model.ui.teacher.homework

import java.util.Date

data class TeacherHomeworkEditUIModel(
    val id: Int,
    val homeworkId: Int,
    var createDate: Date,
    var reviewDate: Date,
    var description: String,
    var attaches: List<TeacherHomeworkTaskAttachUIModel> = listOf(),
    val studentIds: List<Int> = listOf(),
    val required: Boolean? = false,
    val markRequired: Boolean = false,
    val comment: String?,
    val commentId: Int?,
    val lessonTheme: String?
)
