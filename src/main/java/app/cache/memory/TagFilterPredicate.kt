package app.cache.memory

import app.cache.paging.CachedPage
import app.search.MaterialsPageRequest
import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource

/**
 * Предикат, возвращающий true, если хотя бы один из списков не пуст, для записей
 * избранного без тега или с тегом из одного из списков
 */
class TagFilterPredicate(
    val source: MaterialsCacheSource,
    val names: List<String>,
    val types: List<String>,
) : (Map.Entry<MaterialsPageRequest, app.cache.paging.CachedPage>) -> Boolean {

    override fun invoke(entry: Map.Entry<MaterialsPageRequest, app.cache.paging.CachedPage>): Boolean {
        val request = entry.key
        // Empty names and types match nothing. Otherwise an entry matches when it is the
        // "favorite" filter without a tag, or its tag is in either list.
        return (names.isNotEmpty() || types.isNotEmpty()) &&
                ((request.filter == "favorite" && request.tag == null) ||
                        (request.tag in names || request.tag in types))
    }
}
