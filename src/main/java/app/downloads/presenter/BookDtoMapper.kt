package app.downloads.presenter

import app.library.model.LibraryCardViewModel
import ru.talrilix.school.library.library.core.repository.model.BookDTO

/**
 * Wraps each BookDTO in a new LibraryCardViewModel, one card per book.
 */
internal object BookDtoMapper : (BookDTO) -> LibraryCardViewModel {
    override fun invoke(book: BookDTO) = LibraryCardViewModel(book)
}
