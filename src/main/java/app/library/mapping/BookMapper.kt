/*
 * Maps book and book-version DTOs into TextBook objects with their TextbookComponents. toTextBook
 * copies the book-level fields and class levels. fillTextBookFromVersion then rebuilds components
 * and size from a version's bases, and createForLesson and toTextBooks combine these steps after
 * setting each base's status. The isValidForUser functions filter by user type ordinal, and the
 * BookMapper object exposes the same functions as static members for Java callers.
 */
package app.library.mapping

import app.book.BookContentCache as HTMLBuilder
import ru.talrilix.school.library.api2.Profiles
import ru.talrilix.school.library.library.core.repository.model.BookDTO
import ru.talrilix.school.library.library.core.repository.model.BookVersionDTO
import ru.talrilix.school.library.model.BookType
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import java.text.SimpleDateFormat
import java.util.LinkedHashSet
import java.util.Locale

// Маппинг DTO книг и версий в TextBook

val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

// ── Версия для урока ───────────────────────────────────

fun BookVersionDTO.createForLesson(loadedEbookIds: List<String>): TextBook {
    // The TextBook id is the version id narrowed to Int; a missing bookId becomes 0.
    val book = TextBook.createForMapping(
        id.toInt(), bookId ?: 0, isEpub(), isHudLit()
    )
    // An unknown bookTypeId falls back to TEXTBOOK.
    book.bookType = BookType.byBookTypeId(bookTypeId) ?: BookType.TEXTBOOK
    book.authors = authors ?: ""
    book.name = title ?: ""
    book.serverVersion = version ?: ""
    book.ebookId = HTMLBuilder.parseHexId(ebookId)

    // Each base is marked LOADED if its baseId is in loadedEbookIds, otherwise NOT_LOADED, before
    // fillTextBookFromVersion builds components from the bases.
    bases?.forEach { base ->
        base.status = if (loadedEbookIds.contains(base.baseId)) {
            TextbookComponent.ComponentStatus.LOADED
        } else {
            TextbookComponent.ComponentStatus.NOT_LOADED
        }
    }

    fillTextBookFromVersion(book, this)
    return book
}

// ── Фильтрация по типу пользователя ────────────────────

// Для типов пользователя с порядковыми номерами 8 и 9 допустимы только книги с isHudLit
fun BookDTO.isValidForUser(userType: Profiles.UserType): Boolean = when (userType.ordinal) {
    8, 9 -> isHudLit
    else -> true
}

fun BookVersionDTO.isValidForUser(userType: Profiles.UserType): Boolean = when (userType.ordinal) {
    8, 9 -> isHudLit()
    else -> true
}

/**
 * The same ordinal rule for a book already built from its versions.
 */
fun TextBook.isValidForUser(userType: Profiles.UserType): Boolean = when (userType.ordinal) {
    8, 9 -> isHudLit
    else -> true
}

// ── Книга → TextBook ────────────────────────────────────

fun toTextBook(id: Long, bookDto: BookDTO): TextBook {
    val book = TextBook.createForMapping(
        id.toInt(), bookDto.id, bookDto.isEbub, bookDto.isHudLit
    )
    book.bookType = BookType.byBookTypeId(bookDto.bookTypeId) ?: BookType.TEXTBOOK
    book.authors = bookDto.author
    book.name = bookDto.name
    book.description = bookDto.description
    book.coverUrl = bookDto.coverUrl
    book.serverVersion = bookDto.version

    // A missing bound becomes -1, which marks no bound.
    var classLevelFrom = bookDto.classLevelFrom ?: -1
    var classLevelTo = bookDto.classLevelTo ?: -1
    // Reversed bounds are swapped. A lone from of 5 with a missing to becomes from -1 and to 5,
    // which yields [5].
    if (classLevelFrom > classLevelTo) {
        classLevelFrom = classLevelTo.also { classLevelTo = classLevelFrom }
    }
    // Both bounds missing gives an empty array, one missing gives a single level, and otherwise
    // every level in the inclusive range is listed; 5 and 9 give 5, 6, 7, 8, 9.
    book.classLevels = when {
        classLevelFrom == -1 && classLevelTo == -1 -> arrayOfNulls<Int>(0)
        classLevelFrom != -1 && classLevelTo == -1 -> Array(1) { classLevelFrom }
        classLevelFrom == -1 && classLevelTo != -1 -> Array(1) { classLevelTo }
        else -> Array(classLevelTo - classLevelFrom + 1) { classLevelFrom + it }
    }

    book.ebookId = HTMLBuilder.parseHexId(bookDto.eBookId)
    book.publisher = bookDto.publisherName ?: ""
    book.gorkilibUrl = bookDto.gorkilibUrl
    return book
}

// ── Пара (версии, книги) → список TextBook ─────────────

fun Pair<List<BookVersionDTO>, List<BookDTO>>.toTextBooks(
    statusToSet: TextbookComponent.ComponentStatus
): List<TextBook> {
    val result = mutableListOf<TextBook>()
    val versions = first
    val books = second
    for (bookDto in books) {
        // Books without a matching version are skipped, and if several versions share a bookId,
        // only the first is used.
        val version = versions.find { it.bookId == bookDto.id } ?: continue
        // Status is set on the bases before fillTextBookFromVersion turns them into components.
        version.bases?.forEach { it.status = statusToSet }
        val book = toTextBook(version.id, bookDto)
        fillTextBookFromVersion(book, version)
        result.add(book)
    }
    return result
}

// ── Заполнение TextBook из BookVersionDTO ───────────────

private fun fillTextBookFromVersion(book: TextBook, dto: BookVersionDTO): TextBook {
    book.subject = dto.subject
    book.isRequiredForUpdate = dto.requiredForUpdate ?: false
    book.size = 0
    // Size restarts at 0 and a new empty LinkedHashSet, which keeps insertion order, is set before
    // the bases are added.
    book.setComponents(LinkedHashSet())

    dto.bases?.forEach { base ->
        val component = TextbookComponent(base, book.bookType, dto.title)
        book.addComponent(component)
        book.size += component.get_size()
    }
    return book
}

// ── Обращение как к объекту ─────────────────────────────

/**
 * The same mapping as the functions above, under the names callers use.
 */
object BookMapper {
    @JvmField
    val DATE_FORMAT = app.library.mapping.DATE_FORMAT

    @JvmStatic
    fun isBookDtoValidForUser(bookDto: BookDTO, userType: Profiles.UserType): Boolean =
        bookDto.isValidForUser(userType)

    @JvmStatic
    fun isVersionValidForUser(version: BookVersionDTO, userType: Profiles.UserType): Boolean =
        version.isValidForUser(userType)

    @JvmStatic
    fun toTextBook(id: Long, bookDto: BookDTO): TextBook = app.library.mapping.toTextBook(id, bookDto)

    @JvmStatic
    fun toTextBooks(
        versionsAndBooks: Pair<List<BookVersionDTO>, List<BookDTO>>,
        statusToSet: TextbookComponent.ComponentStatus
    ): List<TextBook> = versionsAndBooks.toTextBooks(statusToSet)

    /** The components of every book that has a version, each with the given status. */
    @JvmStatic
    fun toComponents(
        versionsAndBooks: Pair<List<BookVersionDTO>, List<BookDTO>>,
        statusToSet: TextbookComponent.ComponentStatus
    ): List<TextbookComponent> = versionsAndBooks.toTextBooks(statusToSet).flatMap { it.components }

    @JvmStatic
    fun fillFromVersion(book: TextBook, version: BookVersionDTO): TextBook =
        fillTextBookFromVersion(book, version)

    @JvmStatic
    fun createTextBookForLesson(version: BookVersionDTO, loadedEbookIds: List<String>): TextBook =
        version.createForLesson(loadedEbookIds)
}
