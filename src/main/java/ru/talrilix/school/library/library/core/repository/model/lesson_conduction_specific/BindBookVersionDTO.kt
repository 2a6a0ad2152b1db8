/*
 * Describes one e-book version bound to a lesson, read by Gson from the `key`, `material_id`,
 * `material_type`, `file`, `ebook_id`, `version` and `paths` fields. Each read of `paths` maps the
 * raw entries through `transform`, so the result is rebuilt on every access and never cached.
 * `getPathForMaterialKey` searches those rebuilt entries by their prefixed key. `containEpubPath`
 * checks whether any of them is an EPUB entry.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific

import androidx.annotation.Keep

import app.util.prepareAbsLink

import com.google.gson.annotations.SerializedName

import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path.EpubPathDTO
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path.PathDTO

/**
 * BookVersionDTO{
 * key* 	string
 *
 * material_id*
 *
 * material_type*
 *
 * file 	string
 *
 * version
 * Идентификатор версии.
 *
 * ebook_id
 * Идентификатор книги.
 *
 * paths
 * Массив путей к документам.
 * }
 */
@Keep
data class BindBookVersionDTO(
    @SerializedName("key") override val key: String?,
    @SerializedName("material_id") override val materialId: Long?,
    @SerializedName("material_type") override val materialType: MaterialType?,
    @SerializedName("file") val file: String?,

    @SerializedName("ebook_id")
    val ebookId: String?,
    @SerializedName("version")
    val version: String?,
    @SerializedName("paths")
    private val rawPaths: List<PathDTO>?
) : UsedMaterialDTO() {
    private fun transform(pathDTO: PathDTO, keyPrefix: String?): Path {
        // With key "lesson1" and entry key "p2" this gives "lesson1.p2". A null prefix or entry
        // key is written into the string as "null".
        val prefixedKey = "$keyPrefix.${pathDTO.key}"
        val prefixedPath = when (pathDTO) {
            is EpubPathDTO -> {
                // When `pathIndex` is null, nothing is appended, so the path ends with
                // "/versions/<version>/".
                val path = with(pathDTO) { "eplayer/books/$bookId/versions/$version/" + pathIndex?.let { "$it" }.orEmpty() }
                path.prepareAbsLink(false)
            }
            else -> pathDTO.path
        }
        // Each entry takes the outer DTO's `ebookId`, so all paths from one DTO share it.
        return Path(prefixedKey, ebookId, prefixedPath, pathDTO.materialType)
    }

    data class Path(
        val key: String?,
        val ebookId: String?,
        val path: String?,
        val materialType: MaterialType?
    ) {
        /**
         * This is computed on first use and is null unless both parts are set. For example, ebook
         * "42" with path "a/b" gives "42.a/b".
         */
        val fullPath: String? by lazy {
            when {
                ebookId != null && path != null -> "$ebookId.$path"
                else -> null
            }
        }

        override fun toString(): String {
            return "Path(key=$key, ebookId=$ebookId, path=$path, materialType=$materialType)"
        }

        /**
         * Only the four constructor fields are compared. The lazy `fullPath` is ignored, which is
         * safe because it is derived from them.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Path) return false

            if (key != other.key) return false
            if (ebookId != other.ebookId) return false
            if (path != other.path) return false
            if (materialType != other.materialType) return false

            return true
        }

        override fun hashCode(): Int {
            // Kotlin's nullable `hashCode()` returns 0 for a null key, the same as the explicit
            // fallbacks below. This keeps the hash consistent with `equals`.
            var result = key.hashCode()
            result = 31 * result + (ebookId?.hashCode() ?: 0)
            result = 31 * result + (path?.hashCode() ?: 0)
            result = 31 * result + (materialType?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Пути из [rawPaths], ключи которых дополнены префиксом [key].
     */
    val paths: List<Path>?
        get() = rawPaths?.map { transform(it, key) }

    /**
     * Путь для ключа материала среди [paths]; если он не найден, бросается IllegalStateException.
     */
    fun getPathForMaterialKey(materialKey: String): String? {
        // Throws IllegalStateException for null paths or an empty key. The lookup below throws the
        // same exception when no match is found or the matched path is null, so the result is
        // never null.
        check(paths != null && materialKey.isNotEmpty()) { "BindBookVersionDTO.path is null or materialKey is empty" }
        // Reading `paths` here maps the raw list again, a second time after the check above.
        val path = paths?.find { it.key == materialKey }?.path
            ?: error("Path for material key $materialKey not found among $paths")
        return path
    }

    fun containEpubPath(): Boolean {
        // Null paths count as having no EPUB entry.
        return paths?.any { it.materialType == MaterialType.Epub } ?: false
    }
}
