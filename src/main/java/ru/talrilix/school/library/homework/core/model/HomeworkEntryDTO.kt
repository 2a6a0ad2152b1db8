/*
 * Holds one homework entry in its JSON form, where books and scripts arrive as nested JSON strings
 * rather than lists. On each call, getBookList and getScenariosList parse those strings with Gson
 * through the internal type tokens. When a string is null, empty or malformed, they return an
 * empty list instead. Book entries are mapped into ParagraphDTO items, while scenarios are
 * returned as parsed. Entries order themselves by the createdAt string, with missing values first.
 */
package ru.talrilix.school.library.homework.core.model

import androidx.annotation.Keep
import app.homework.paragraphs.BookParams
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.core.repository.model.BookContentType
import ru.talrilix.school.library.mvp.models.AttachmentDTO

@Keep
/**
 * Имена полей, используемые для сериализации, указаны в аннотации @[SerializedName]
 */
data class HomeworkEntryDTO(
    @SerializedName("id") private val id: Long? = null,
    @SerializedName("created_at") var createdAt: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    @SerializedName("deleted_at") val deletedAt: String? = null,
    @SerializedName("homework_id") val homeworkId: Long = 0L,
    @SerializedName("description") var description: String = "",
    @SerializedName("duration") val duration: Int? = null,
    @SerializedName("no_duration") var noDuration: Boolean? = null,
    @SerializedName("homework") var homework: String? = null,
    @SerializedName("attachment_ids") var attachmentIds: List<Long>? = null,
    @SerializedName("attachments") var attachments: List<AttachmentDTO>? = null,
    @SerializedName("controllable_items") var controllableItems: List<String>? = null,
    @SerializedName("student_ids") var studentIds: List<Int>? = null,
    @SerializedName("books") var books: String? = null,
    @SerializedName("tests") var tests: String? = null,
    @SerializedName("scripts") var scripts: String? = null,
    @SerializedName("update_comment") var updateComment: String? = null
) : Comparable<HomeworkEntryDTO>, Serializable {

    fun getBookList(): List<ParagraphDTO> {
        try {
            // A null or empty string returns before any Gson instance is created, so nothing is
            // parsed.
            if (books.isNullOrEmpty()) {
                return listOf()
            }
            // Desrializing json
            val convertedList: ArrayList<BookEntryDto> =
                Gson().fromJson(books, BookListTypeToken().type)
            // Each book keeps its name as title and also keeps its path. BookParams receives null
            // first, then eBookId, version and type, with the content type fixed to Undefined.
            return convertedList.map {
                val name = it.name
                val path = it.path
                ParagraphDTO(
                    title = name,
                    path = path,
                    bookParams = (BookParams(
                        null,
                        it.eBookId,
                        it.version,
                        it.type,
                        BookContentType.Undefined
                    ))
                )
            }
        } catch (e: JsonSyntaxException) {
            // Only JsonSyntaxException is caught. The failure is passed to Tags.w, and callers get
            // an empty list instead of an exception.
            Tags.w(
                "Невалидный json для элемента списка книг прикрепленных к ДЗ",
                e, "LESSON_HOMEWORK"
            )
            return mutableListOf()
        }
    }

    fun getScenariosList(): ArrayList<HomeworkMaterialDTO> {
        try {
            // This follows the same contract as getBookList: null or empty input yields a new
            // empty ArrayList.
            return if (scripts.isNullOrEmpty())
                arrayListOf()
            else Gson().fromJson(scripts, MaterialListTypeToken().type)
        } catch (e: JsonSyntaxException) {
            Tags.w(
                "Невалидный json для элемента списка сценариев прикрепленных к ДЗ",
                e, "LESSON_HOMEWORK"
            )
            return arrayListOf()
        }
    }

    /**
     * Maps a missing id to -1L, so callers always get a Long.
     */
    val nonNullId: Long
        get() = id ?: -1L

    fun settAttachmentsWithIds(attachments: List<AttachmentDTO>) {
        this.attachments = attachments
        // attachmentIds is rebuilt from the given attachments, so both fields describe the same
        // items in the same order.
        attachmentIds = attachments.map { it.id }
    }

    /**
     * Сортировка:
     * - сначала элементы без createdAt
     * - затем по createdAt по возрастанию
     */
    override fun compareTo(other: HomeworkEntryDTO): Int {
        val thisCreatedAt = createdAt
        val otherCreatedAt = other.createdAt
        // Non-null values compare with String.compareTo, character by character, so "a" comes
        // before "b". A null compared with "a" gives -1, "a" compared with null gives 1, and two
        // nulls compare as equal.
        return when {
            thisCreatedAt == null && otherCreatedAt == null -> 0
            thisCreatedAt != null && otherCreatedAt != null -> thisCreatedAt.compareTo(otherCreatedAt)
            thisCreatedAt == null -> -1
            else -> 1
        }
    }
}
