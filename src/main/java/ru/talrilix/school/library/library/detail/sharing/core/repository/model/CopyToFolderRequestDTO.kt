/*
 * Gson request body that copies one material into several folders at once, listed by id.
 */
package ru.talrilix.school.library.library.detail.sharing.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CopyToFolderRequestDTO(
    @SerializedName("copy_from_id")
    val materialId: Long,
    @SerializedName("folder_ids")
    val foldersId: List<Long>
)
