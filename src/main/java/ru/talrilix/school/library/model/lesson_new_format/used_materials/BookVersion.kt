/*
 * Models a book version material read by Jackson. The init block turns each raw path map into a
 * Path keyed under this material's key, with the ebook id as its base. The secondary constructor
 * then replaces that list with ready Path objects; init has already run with no maps and built an
 * empty list. getType reports EPUB when any path is EPUB.
 */
package ru.talrilix.school.library.model.lesson_new_format.used_materials

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

class BookVersion @JsonCreator constructor(
    @JsonProperty("key") key: String?,
    @JsonProperty("material_id") materialId: Int,
    @JsonProperty("file") @field:JsonProperty("file") val file: String?,
    @JsonProperty("ebook_id") @field:JsonProperty("ebook_id") val ebookId: String?,
    @JsonProperty("version") @field:JsonProperty("version") val version: String?,
    @JsonProperty("paths") paths: List<Map<String, *>>?
) : UsedMaterial(key!!, materialId) {

    @JsonProperty("paths")
    private var pathList: List<Path>?

    init {
        val list = mutableListOf<Path>()
        // A map with key "3" under material key "b1" gives path key "b1.3". A null paths list
        // leaves the list empty.
        paths?.forEach { pathData ->
            list.add(Path(
                key + "." + pathData["key"],
                ebookId,
                pathData["path"] as String?,
                MaterialType.fromServerString(pathData["material_type"] as String?)
            ))
        }
        pathList = list
    }

    constructor(materialId: Int, key: String?, file: String?, ebookId: String?, version: String?, paths: List<Path>?) :
        this(key, materialId, file, ebookId, version, null) {
        pathList = paths?.toMutableList()
    }

    val paths: List<Path>?
        get() = pathList?.let { ArrayList(it) }

    override fun getType(): MaterialType = if (isEpub) MaterialType.EPUB else MaterialType.BOOK_VERSION

    val isEpub: Boolean
        get() = pathList?.any { it.isEpub } ?: false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Compares only its own fields, not key or materialId, and hashCode uses the same
        // fields.
        if (other !is BookVersion) return false
        return file == other.file &&
            ebookId == other.ebookId &&
            version == other.version &&
            pathList == other.pathList
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (file?.hashCode() ?: 0)
        result = 31 * result + (ebookId?.hashCode() ?: 0)
        result = 31 * result + (version?.hashCode() ?: 0)
        result = 31 * result + (pathList?.hashCode() ?: 0)
        return result
    }

    data class Path(
        @get:JsonIgnore val key: String?,
        @field:JsonIgnore @get:JsonIgnore val baseId: String?,
        @field:JsonProperty("path") val path: String?,
        @field:JsonProperty("material_type") private val materialType: MaterialType?
    ) {
        @get:JsonIgnore
        val fullPath: String? = if (baseId != null && path != null) "$baseId.$path" else null

        val isEpub: Boolean = materialType == MaterialType.EPUB

        // Serialized key without the prefix before the first dot
        @JsonProperty("key")
        fun deserializeKey(): String {
            // Undoes the prefix added in init, so "b1.3" gives "3". A key with no dot is returned
            // whole, and a null key gives an empty string.
            return key?.substringAfter('.') ?: ""
        }
    }
}
