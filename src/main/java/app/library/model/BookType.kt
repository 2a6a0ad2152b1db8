package app.library.model

/**
 * The server's book_type_id values of the compilation kinds (ids 1-3 and 5 are textbook,
 * scenario and fiction, see ru.talrilix.school.library.model.BookType).
 */
object BookType {
    const val PUBLISHER_COMPILATION = 4L
    const val TEACHER_COMPILATION = 6L
    const val TALRILIX_COMPILATION = 7L
}
