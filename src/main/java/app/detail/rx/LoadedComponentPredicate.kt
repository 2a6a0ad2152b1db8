/*
 * Keeps only the textbook components whose isLoaded flag is true.
 */
package app.detail.rx

import ru.talrilix.school.library.model.TextbookComponent

object LoadedComponentPredicate : (TextbookComponent) -> Boolean {
    override fun invoke(c: TextbookComponent): Boolean {
        return c.isLoaded
    }
}
