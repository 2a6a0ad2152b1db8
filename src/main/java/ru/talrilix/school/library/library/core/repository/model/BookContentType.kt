/*
 * Maps a numeric content type id to a value, returning Undefined for null and for any id other
 * than 1 or 2.
 */
package ru.talrilix.school.library.library.core.repository.model

enum class BookContentType {
    Undefined,
    Datf,
    Epub;

    companion object {
        fun getById(bookContentTypeId: Long?): BookContentType {
            return when(bookContentTypeId) {
                1L -> Datf
                2L -> Epub
                else -> Undefined
            }
        }
    }
}
