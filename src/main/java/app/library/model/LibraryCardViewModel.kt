/*
 * Holds the display model of one library card. It is built either field by field or from a
 * BookDTO, whose nullable fields are replaced with defaults. Derived values such as the rating
 * sum, formatted rating, preview URL and display author are computed from the constructor fields.
 * equals and hashCode are written out by hand over all constructor properties, and copy and
 * componentN are still generated.
 */
package app.library.model

import app.auth.session.parseContentKind
import app.auth.session.toDate
import app.auth.session.feature.library.material.details.model.ContentType2 as ContentType
import java.util.Date
import java.util.Locale
import ru.talrilix.school.library.library.core.repository.model.BookDTO

/**
 * Several fields are var, and they take part in equals and hashCode. Changing one while the object
 * sits in a hash set or map changes its hash.
 */
data class LibraryCardViewModel(
    val id: Long = -1,
    var viewCount: Int,
    var elementRating: Float,
    var ratingMap: Map<Int, Int>,
    val startLessonCount: Int = 0,
    val folders: List<FolderElement> = emptyList(),
    val createdAt: Date,
    val description: String,
    var subjectName: String = "",
    var selected: Boolean = false,
    val name: String,
    val author: String,
    val publisherName: String,
    val type: String,
    val bookTypeId: Long,
    val apiType: String = "",
    val subjectId: Long,
    val contentType: ContentType?,
    val firstSlideUrl: String = "",
    val iconUrl: String = "",
) {
    /**
     * Any field the DTO leaves null gets a default. createdAt falls back to the current time,
     * subjectId to -1, and bookTypeId to 0. The DTO type fills both type and apiType.
     * firstSlideUrl, subjectName, startLessonCount and folders keep their defaults.
     */
    constructor(book: BookDTO) : this(
        id = book.id,
        viewCount = book.viewCount ?: 0,
        elementRating = book.rating ?: 0f,
        ratingMap = book.userVotes ?: emptyMap(),
        createdAt = book.createdAt?.toDate()?: Date(),
        description = book.description.orEmpty(),
        selected = false,
        name = book.name.orEmpty(),
        author = book.author.orEmpty().ifEmpty {
            // Used when the author is null or empty. An author of "" and a userName of "Ivanova"
            // give "Ivanova".
            book.userName.orEmpty()
        },
        publisherName = book.publisherName.orEmpty(),
        type = book.type.orEmpty(),
        bookTypeId = book.bookTypeId ?: 0L,
        apiType = book.type.orEmpty(),
        subjectId = book.subjectId ?: -1L,
        contentType = book.contentType.parseContentKind(),
        iconUrl = book.iconUrl.orEmpty()
    )

    /**
     * Only the map values are summed and the keys are ignored, so {5: 3, 4: 2} gives 5. The sum is
     * fixed at construction and does not follow later changes to ratingMap.
     */
    val ratingSum = ratingMap.map { it.value }.sum()

    /**
     * Uses the default locale's decimal separator, so 4.5 becomes "4.50" or "4,50". It is fixed at
     * construction, like ratingSum.
     */
    val ratingText: String = String.format(Locale.getDefault(), "%.2f", elementRating)

    /**
     * An empty iconUrl falls back to firstSlideUrl. A card built from a BookDTO leaves
     * firstSlideUrl empty, so it gets either iconUrl or "".
     */
    val previewUrl get() = iconUrl.takeIf { it.isNotEmpty() } ?: firstSlideUrl

    /**
     * True for publisher or teacher compilations. It must be declared before displayAuthor, which
     * reads it during initialisation.
     */
    private val isPublisherLazy = lazy {
        bookTypeId == BookType.PUBLISHER_COMPILATION || bookTypeId == BookType.TEACHER_COMPILATION
    }

    /**
     * True for teacher or Talrilix compilations. TEACHER_COMPILATION counts for both this and
     * isPublisher. The Lazy itself is exposed, so callers read .value.
     */
    val totalLazy = lazy {
        bookTypeId == BookType.TEACHER_COMPILATION || bookTypeId == BookType.TALRILIX_COMPILATION
    }

    val isPublisher get() = isPublisherLazy.value

    /**
     * Evaluated once at construction. A publisher or teacher compilation shows publisherName, and
     * anything else shows author.
     */
    val displayAuthor = if (isPublisher) publisherName else author

    /**
     * The float is compared with compareTo rather than ==. NaN therefore equals NaN while 0.0 and
     * -0.0 differ, which matches how Float.hashCode treats them.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other is LibraryCardViewModel -> {
            id == other.id &&
                viewCount == other.viewCount &&
                elementRating.compareTo(other.elementRating) == 0 &&
                ratingMap == other.ratingMap &&
                startLessonCount == other.startLessonCount &&
                folders == other.folders &&
                createdAt == other.createdAt &&
                description == other.description &&
                subjectName == other.subjectName &&
                selected == other.selected &&
                name == other.name &&
                author == other.author &&
                publisherName == other.publisherName &&
                type == other.type &&
                bookTypeId == other.bookTypeId &&
                apiType == other.apiType &&
                subjectId == other.subjectId &&
                contentType == other.contentType &&
                firstSlideUrl == other.firstSlideUrl &&
                iconUrl.contentEquals(other.iconUrl)
        }

        else -> false
    }

    /**
     * Combines the same fields as equals, in the same order, with a multiplier of 31. Int overflow
     * simply wraps. Equal objects thus get equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + viewCount
        result = 31 * result + elementRating.hashCode()
        result = 31 * result + ratingMap.hashCode()
        result = 31 * result + startLessonCount
        result = 31 * result + folders.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + subjectName.hashCode()
        result = 31 * result + (if (selected) 1 else 0)
        result = 31 * result + name.hashCode()
        result = 31 * result + author.hashCode()
        result = 31 * result + publisherName.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + bookTypeId.hashCode()
        result = 31 * result + apiType.hashCode()
        result = 31 * result + subjectId.hashCode()
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + firstSlideUrl.hashCode()
        result = 31 * result + iconUrl.hashCode()
        return result
    }
}
