package ru.talrilix.school.data.model.ui.teacher.homework

import android.net.Uri
import app.ui.adapter.Identifiable

/**
 * A file in the teacher's homework form. A file already uploaded has a fileId; a file just picked
 * has only its uri until the homework is saved.
 */
data class TeacherHomeworkTaskAttachUIModel(
    override val id: Int,
    val homeworkId: Int,
    val name: String,
    val uri: Uri?,
    val type: String,
    val canDelete: Boolean = uri != null,
    val fileId: Int? = null,
    val isErrored: Boolean = false
) : Identifiable {
    /** Picked on this device and not uploaded yet. */
    val isLocalFile: Boolean
        get() = uri != null && fileId == null
}
