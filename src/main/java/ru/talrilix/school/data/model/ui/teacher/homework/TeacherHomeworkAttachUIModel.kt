package ru.talrilix.school.data.model.ui.teacher.homework

import android.net.Uri
import app.ui.adapter.Identifiable

/**
 * A file attached to a homework the teacher has set; an empty name and a null uri stand for a
 * homework without files.
 */
data class TeacherHomeworkAttachUIModel(
    override val id: Int,
    val homeworkId: Int,
    val name: String,
    val uri: Uri?,
    val type: String,
    val fileId: Int? = null
) : Identifiable
