package ru.talrilix.school.data.model.ui.diary_details

import android.net.Uri
import app.ui.adapter.Identifiable

/**
 * A file the teacher attached to the homework entry; it is opened from remoteUrl.
 */
data class HomeworkEntryAttachUIModel(
    override val id: Int,
    val entryId: Int?,
    val homeworkId: Int?,
    val name: String?,
    val remoteUrl: String?,
    var type: String,
    var localUri: Uri? = null
) : Identifiable
