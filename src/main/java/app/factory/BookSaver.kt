package app.factory

import ru.talrilix.school.library.model.TextBook
import io.reactivex.functions.Consumer as e

class BookSaver (private val source: MaterialLoader)
        : e<TextBook> {

        /**
         * The book goes to the in-memory provider first, then to local storage.
         */
        override fun accept(textBook: TextBook) {
                source.dataProvider.putTextBook(textBook)
                source.repository.local.saveTextBook(textBook)
        }
}
