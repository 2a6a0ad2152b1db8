package app.library.adapter

import app.library.model.LibraryCardViewModel

/**
 * Обработчик ВСЕХ кликов в айтемах в компиляции материалов. Не используется на задании
 * "Смотреть всё", прорисованное в layout самой компиляции.
 */
class CompilationItemClickHandler(private val onItemClick: (item: Any) -> Unit) : (LibraryCardViewModel) -> Unit {
    /**
     * The card is forwarded as Any, so the receiver must tell cards from compilations by their
     * type.
     */
    override fun invoke(item: LibraryCardViewModel) {
        this@CompilationItemClickHandler.onItemClick.invoke(item)
    }
}
