/*
 * The contract the books presenter drives for this screen. With AddToEndSingleStrategy, Moxy keeps
 * only the latest call of each command in the replayed view state.
 */
package app.books.preview

import app.homework.view2.LoadingView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface BooksView : LoadingView {
    fun showBooks(materials: List<MaterialDTO>)
}
