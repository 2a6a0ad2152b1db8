/*
 * Describes a picked attachment by name, Uri and type, and every instance reports the same id,
 * ITEM_ATTACHMENT.
 */
package ru.talrilix.school.data.model.ui.tech_support

import android.net.Uri
import app.ui.adapter.Identifiable

private const val TAG = "ITEM_ATTACHMENT"

data class AttachmentUiModel(
    var name: String = "",
    var uri: Uri,
    var type: String = "",
) : Identifiable {
    override val id: String
        get() = TAG
}
