/*
 * Gson request body that adds one material, given by id and type, to a folder; @Keep stops
 * shrinking from renaming these fields.
 */
package ru.talrilix.school.library.library.detail.sharing.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class AddToFavoritesRequestDTO(
    @SerializedName("folder_id")
    val folderId: Long,
    @SerializedName("material_id")
    val materialId: Long,
    @SerializedName("material_type")
    val materialType: String
)
