/*
 * One binding of a material to a folder as parsed by Gson; onFavoritesClick zips a list of these
 * with the folders.
 */
package ru.talrilix.school.library.library.detail.sharing.core.repository.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialWithFolderBindDTO(
    @SerializedName("id")
    val id: Long,
    @SerializedName("material_id")
    val materialId: Long,
    @SerializedName("material_type")
    val materialType: String,
    @SerializedName("folder_id")
    val folderId: Long
)
