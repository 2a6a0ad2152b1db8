/*
 * Wraps a single TextbookComponent in one read-only property.
 */
package app.lesson.di

import ru.talrilix.school.library.model.TextbookComponent

class TextbookHolder(
    val textBookComponent: TextbookComponent
) {
}
