package app.sharing.folders.model

import com.google.gson.annotations.SerializedName as b

/**
 * Defaults of null allow construction without arguments; folders may be null or contain null
 * entries.
 */
class FolderDto(
        @b("id")
        val id: Long? = null,

        @b("type")
        val type: String? = null,

        @b("folders")
        val folders: List<MaterialFolderDto?>? = null
)
