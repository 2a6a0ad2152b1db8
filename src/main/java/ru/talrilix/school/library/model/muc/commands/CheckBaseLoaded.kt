/*
 * Defines the command that lists the book bases a lesson uses. On construction it keeps a
 * read-only view of the given materials. From them it builds one BookPath per valid BookVersion,
 * carrying its ebook id, version, file and EPUB flag. These book paths decide whether the command
 * may be deferred.
 */
package ru.talrilix.school.library.model.muc.commands

import app.session.init.AppComponentHolder
import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import ru.talrilix.school.library.api2.jabber.muc.jackson.CheckBaseLoadedDeserializer
import ru.talrilix.school.library.api2.jabber.muc.jackson.CheckBaseLoadedSerializer
import ru.talrilix.school.library.model.lesson_new_format.used_materials.BookVersion
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial
import ru.talrilix.school.library.model.muc.MucCommandExtended
import ru.talrilix.school.library.model.muc.MucCommandType
import java.util.Collections

@JsonDeserialize(using = CheckBaseLoadedDeserializer::class)
@JsonSerialize(using = CheckBaseLoadedSerializer::class)
class CheckBaseLoaded(usedMaterials: Set<UsedMaterial>) : MucCommand() {

    val usedMaterials: Set<UsedMaterial> = Collections.unmodifiableSet(usedMaterials)
    val bookPaths: Set<BookPath> = BookPath.from(usedMaterials) ?: emptySet()

    override fun getType(): MucCommandType = MucCommandType.CHECK_BASE_LOADED

    override fun canBeDeferredBy(reason: MucCommandExtended.DeferringReason): Boolean {
        // The command is never deferrable for the BASES_NOT_LOADED reason. It is also not
        // deferrable for any reason once a single path is EPUB, so two book paths with one EPUB
        // give false.
        return reason != MucCommandExtended.DeferringReason.BASES_NOT_LOADED && !containEpubPath()
    }

    private fun containEpubPath(): Boolean {
        return bookPaths.any { it.isEpub }
    }

    class BookPath @JsonCreator constructor(
        @JsonProperty("baseId") val baseId: String?,
        @JsonProperty("baseVersion") val baseVersion: String?,
        @JsonProperty("url") @field:JsonProperty("url") private val url: String?,
        @JsonProperty("material_type") @field:JsonProperty("material_type") private val materialType: UsedMaterial.MaterialType?
    ) {
        @get:JsonIgnore
        val longBaseId: Long
            get() = try {
                (baseId ?: "0").toLong(16)
            } catch (e: Exception) {
                0L
            }

        @get:JsonIgnore
        val urlAbsolute: String?
            get() = if (url == null) null else {
                // Resolved on each read against the current session's LMS url, so "a/b.zip"
                // becomes that url followed by "/a/b.zip".
                AppComponentHolder.sessionComponent().getPlayerComponent().lmsUrl + "/" + url
            }

        val isEpub: Boolean
            get() = materialType == UsedMaterial.MaterialType.EPUB

        companion object {
            fun from(usedMaterials: Set<UsedMaterial>?): Set<BookPath>? {
                // A null set gives null, which the bookPaths field turns into an empty set.
                // Materials that are not BookVersion, and invalid ones, are skipped.
                usedMaterials ?: return null
                val list = HashSet<BookPath>()
                usedMaterials.forEach { mat ->
                    if (mat is BookVersion && mat.isValid) {
                        list.add(BookPath(mat.ebookId, mat.version, mat.file, mat.type))
                    }
                }
                return list
            }
        }
    }
}
