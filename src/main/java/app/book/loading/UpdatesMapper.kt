/*
 * Rx function that turns per-book maps of component to new component version into the form built
 * by DefaultLoadingComponentsData.getMapFromUpdates. The declared result is Any, so callers must
 * cast it.
 */
package app.book.loading

import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import io.reactivex.functions.Function

object UpdatesMapper : Function<Map<TextBook, Map<TextbookComponent, TextbookComponent.TextbookComponentVersion>>, Any> {

    override fun apply(fileUpdates: Map<TextBook, Map<TextbookComponent, TextbookComponent.TextbookComponentVersion>>): Any =
        DefaultLoadingComponentsData.getMapFromUpdates(fileUpdates)
}
