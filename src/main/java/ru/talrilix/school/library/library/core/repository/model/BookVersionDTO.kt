/*
 * Holds one book version as read from JSON through Gson's SerializedName keys, and derives
 * yes-or-no checks about its content type, book type and moderation status.
 */
package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import ru.talrilix.school.library.model.Subject
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming the fields Gson fills by reflection; every
 * field but id is a nullable type, so a key absent from the JSON gives null rather than failing.
 */
@Keep
data class BookVersionDTO(
    @SerializedName("id")
    val id: Long = -1,
    @SerializedName("book_id")
    val bookId: Long?,
    @SerializedName("title")
    val title: String?,
    @SerializedName("authors")
    val authors: String?,
    @SerializedName("version")
    val version: String?,
    @SerializedName("latest")
    val isLatest: Boolean?,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("created_at")
    val createdAt: String?,
    @SerializedName("updated_at")
    val updatedAt: String?,
    @SerializedName("required_for_update")
    val requiredForUpdate: Boolean?,
    @SerializedName("book_content_type_id")
    val contentTypeId: Long?,
    @SerializedName("ebook_id")
    val ebookId: String?,
    @SerializedName("moderation_status")
    val moderationStatus: String?,
    @SerializedName("publisher_name")
    val publisherName: String?,
    @SerializedName("book_type_id")
    val bookTypeId: Long?,
    @SerializedName("subject")
    val subject: Subject?,
    @SerializedName("bases")
    val bases: List<BookBaseDTO>?
) {
    // Content type 2 is an EPUB book
    fun isEpub() = contentTypeId == 2L

    // Book type 5 is fiction
    fun isHudLit() = bookTypeId == 5L

    /**
     * Ignores case, so "Accepted" also passes; a null status gives false.
     */
    fun isModerationPassed() = moderationStatus?.equals("accepted", true) ?: false
}
