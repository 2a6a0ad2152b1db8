/*
 * Converts one MaterialDTO into a LibraryCardViewModel, replacing each missing field with a
 * default so that no null reaches the card. Missing values become zero for counts and rating,
 * empty for strings, maps and lists, and -1 for subjectId. The title prefers name and falls back
 * to HTML content rendered as plain text.
 */
package app.factory.context

import android.os.Build
import android.text.Html
import app.auth.session.parseContentKind
import app.auth.session.toDate
import app.library.model.FolderElement
import app.library.model.LibraryCardViewModel
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import java.util.Date

object MaterialMapper : (Any) -> Any {
    override fun invoke(t: Any): Any {
        val dto = t as MaterialDTO
        val id = dto.id
        val viewCount = dto.viewCount ?: 0
        val rating = dto.rating ?: 0f
        val userVotes = dto.userVotes ?: emptyMap()
        val startLessonCount = dto.startLessonCount ?: 0
        val folderElements = if (dto.folders != null) {
            dto.folders.map { FolderElement(it) }
        } else {
            emptyList()
        }
        val createdAt = dto.createdAt
        // A missing createdAt becomes the current time, so such a card shows when it was mapped.
        val endDate = if (createdAt != null) createdAt.toDate() else Date()
        val description = dto.description.orEmpty()
        // The name comes first; if it is missing, HTML content is converted to plain text. FROM_HTML_MODE_COMPACT
        // is used only from API 24 on, where the two-argument overload exists.
        val title = if (dto.name != null) {
            dto.name
        } else if (dto.content != null && dto.content.isNotEmpty()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                Html.fromHtml(dto.content).toString()
            } else {
                Html.fromHtml(dto.content, Html.FROM_HTML_MODE_COMPACT).toString()
            }
        } else {
            ""
        }
        val author = dto.author.orEmpty()
        // userName is used only when author is null or empty; for example, author "" with userName
        // set yields the userName.
        var authorName = if (author.isNotEmpty()) author else dto.userName.orEmpty()
        val publisherName = dto.publisherName.orEmpty()
        val type = dto.type.orEmpty()
        val bookTypeId = dto.bookTypeId ?: 0L
        val slidesUrl = dto.firstSlideUrl.orEmpty()
        val iconUrl = dto.iconUrl.orEmpty()
        val contentType = dto.contentType.parseContentKind()
        // typeName repeats type with the same empty default, so both card fields get the same
        // value.
        val typeName = dto.type.orEmpty()
        // -1 marks an unknown subject.
        val subjectId = dto.subjectId ?: -1L

        // Arguments are positional, so their order must follow LibraryCardViewModel's parameters;
        // the empty string and false are fixed values.
        return LibraryCardViewModel(
            id, viewCount, rating, userVotes, startLessonCount,
            folderElements, endDate, description, "", false,
            title, authorName, publisherName, type, bookTypeId,
            typeName, subjectId, contentType, slidesUrl, iconUrl
        )
    }
}
