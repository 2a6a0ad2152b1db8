/*
 * Converts book kinds between numeric ids, enum names, Russian display names and API parameter
 * strings; unknown input gives null or TEXTBOOK.
 */
package ru.talrilix.school.library.model

import f.a.a.a.n2.logging.CrashReporter

enum class BookType(val bookTypeName: String) {
    SCENARIO("Сценарий"),
    TEXTBOOK("Учебник"),
    FICTION("ХудЛит"),
    DICTIONARY("Словарь");

    fun getApiParamValue(): String {
        return when (this) {
            SCENARIO -> "scenario"
            TEXTBOOK -> "textbook"
            FICTION -> "fail"
            DICTIONARY -> "dictionary"
        }
    }

    companion object {
        fun byBookTypeId(bookTypeId: Long?): BookType? {
            return when {
                bookTypeId == null -> null
                // Ids 1 and 2 both give TEXTBOOK; any id not listed is passed to CrashReporter and
                // yields null.
                bookTypeId == 1L || bookTypeId == 2L -> TEXTBOOK
                bookTypeId == 3L -> SCENARIO
                bookTypeId == 5L -> FICTION
                else -> {
                    CrashReporter.reportMessage("Неизвестный id материала:$bookTypeId", "MATERIAL_LIBRARY")
                    null
                }
            }
        }

        /**
         * Tries the upper-cased constant name first, so "fiction" gives FICTION, then display
         * names ignoring case, so "худлит" gives FICTION; anything else gives TEXTBOOK.
         */
        fun fromString(name: String) = try {
            valueOf(name.toUpperCase())
        } catch (ex: IllegalArgumentException) {
            val books = values()
            (0..3).firstOrNull { books[it].bookTypeName.equals(name, true) }?.let {
                books[it]
            } ?: TEXTBOOK
        }
    }
}
