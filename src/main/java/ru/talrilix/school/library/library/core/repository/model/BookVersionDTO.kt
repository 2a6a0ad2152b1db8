package ru.talrilix.school.library.library.core.repository.model

import androidx.annotation.Keep
import ru.talrilix.school.library.model.Subject
import com.google.gson.annotations.SerializedName as b

@Keep
data class BookVersionDTO(
    @b("id")
    val id: Long = -1,
    @b("book_id")
    val bookId: Long?,
    @b("title")
    val title: String?,
    @b("authors")
    val authors: String?,
    @b("version")
    val version: String?,
    @b("latest")
    val isLatest: Boolean?,
    @b("cover_url")
    val coverUrl: String?,
    @b("created_at")
    val createdAt: String?,
    @b("updated_at")
    val updatedAt: String?,
    @b("required_for_update")
    val requiredForUpdate: Boolean?,
    @b("book_content_type_id")
    val contentTypeId: Long?,
    @b("ebook_id")
    val ebookId: String?,
    @b("moderation_status")
    val moderationStatus: String?,
    @b("publisher_name")
    val publisherName: String?,
    @b("book_type_id")
    val bookTypeId: Long?,
    @b("subject")
    val subject: Subject?,
    @b("bases")
    val bases: List<BookBaseDTO>?
) {
    // Content type 2 is an EPUB book
    fun isEpub() = contentTypeId == 2L

    // Book type 5 is fiction
    fun isHudLit() = bookTypeId == 5L

    /**
     * Comparison ignores case, so "ACCEPTED" also passes. A null status counts as not passed.
     */
    fun isModerationPassed() = moderationStatus?.equals("accepted", true) ?: false
}
