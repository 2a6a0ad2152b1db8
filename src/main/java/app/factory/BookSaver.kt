/*
 * A Consumer that stores each TextBook it receives in two places: first in the loader's
 * dataProvider, then in the local repository.
 */
package app.factory

import ru.talrilix.school.library.model.TextBook
import io.reactivex.functions.Consumer

class BookSaver (private val source: MaterialLoader)
        : Consumer<TextBook> {

        override fun accept(textBook: TextBook) {
                source.dataProvider.putTextBook(textBook)
                source.repository.local.saveTextBook(textBook)
        }
}
