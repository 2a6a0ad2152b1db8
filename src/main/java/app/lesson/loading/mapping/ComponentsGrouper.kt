package app.lesson.loading.mapping

import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import v2.a.r.g

/**
 * Each book is used as a map key, so books that compare equal collapse into one entry.
 */
object ComponentsGrouper : g<@JvmSuppressWildcards List<TextBook>, DefaultLoadingComponentsData> {
    override fun apply(it: List<TextBook>) = DefaultLoadingComponentsData(it.associateWith { book ->
        book.components
    })
}
