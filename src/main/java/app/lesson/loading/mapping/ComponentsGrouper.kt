/*
 * Pairs each loaded textbook with its own components and wraps the result in a loading-components
 * data object.
 */
package app.lesson.loading.mapping

import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import io.reactivex.functions.Function

object ComponentsGrouper : Function<@JvmSuppressWildcards List<TextBook>, DefaultLoadingComponentsData> {
    /**
     * associateWith keys the map by book, so equal books collapse into one entry that holds the
     * last book's components.
     */
    override fun apply(it: List<TextBook>) = DefaultLoadingComponentsData(it.associateWith { book ->
        book.components
    })
}
