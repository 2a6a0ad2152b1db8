/*
 * Maps a textbook component to its _size, converted to Int with toInt.
 */
package app.detail.rx

import ru.talrilix.school.library.model.TextbookComponent

object ComponentSizeFunction : (TextbookComponent) -> Int {
    override fun invoke(c: TextbookComponent): Int {
        return c._size.toInt()
    }
}
