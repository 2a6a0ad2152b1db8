package app.sharing.folders.model

import com.google.gson.annotations.SerializedName as b

/**
 * Every field is nullable because each one depends on the server sending the key.
 */
class MaterialFolderDto {
    @b("id")
    val id: Long? = null

    @b("folder_type")
    val folderType: String? = null

    @b("folders_material_id")
    val foldersMaterialId: Long? = null
}
