/*
 * Gson-mapped folder record in which every field is nullable, so a JSON key that is absent reads
 * as null.
 */
package app.sharing.folders.model

import com.google.gson.annotations.SerializedName

class FolderDto(
        @SerializedName("id")
        val id: Long? = null,

        @SerializedName("type")
        val type: String? = null,

        @SerializedName("folders")
        val folders: List<MaterialFolderDto?>? = null
)
