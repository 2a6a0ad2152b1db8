package ru.talrilix.school.data.model.ui.diary_details

import android.net.Uri
import app.ui.adapter.Identifiable

/**
 * A file of the pupil's answer. A file already on the server has a fileId and a remoteUrl; a file
 * picked on the device and not sent yet has only a localUri.
 */
data class HomeworkAttachUIModel(
    override val id: Int,
    val entryId: Int?,
    val homeworkId: Int?,
    val fileId: Int? = null,
    var name: String? = null,
    val remoteUrl: String? = null,
    var type: String? = null,
    var localUri: Uri? = null,
    var editable: Boolean = false,
    val isErrored: Boolean = false,
    var position: Int = 0
) : Identifiable
