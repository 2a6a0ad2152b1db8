/*
 * Gson-mapped folder entry in which every field is nullable and each field is bound to a
 * snake_case JSON key.
 */
package app.sharing.folders.model

import com.google.gson.annotations.SerializedName

class MaterialFolderDto {
    @SerializedName("id")
    val id: Long? = null

    @SerializedName("folder_type")
    val folderType: String? = null

    @SerializedName("folders_material_id")
    val foldersMaterialId: Long? = null
}
