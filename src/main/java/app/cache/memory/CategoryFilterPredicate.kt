package app.cache.memory

import app.cache.paging.CachedPage
import app.search.MaterialsPageRequest
import ru.talrilix.school.library.library.core.repository.source.local.memory.MaterialsCacheSource

/**
 * Предикат, возвращающий true при непустом списке тегов для записей
 * с категорией без тега или с тегом из списка
 */
class CategoryFilterPredicate(
    val source: MaterialsCacheSource,
    val tags: List<String>,
) : (Map.Entry<MaterialsPageRequest, app.cache.paging.CachedPage>) -> Boolean {
        //entry.key -> MaterialsPageRequest(...)
        //entry.value ->CachedPage(...)
    override fun invoke(entry: Map.Entry<MaterialsPageRequest, app.cache.paging.CachedPage>): Boolean {
        val request = entry.key
        // An empty tag list matches nothing. Otherwise an entry matches when it has a category but
        // no tag, or when its tag is one of the listed tags.
        return tags.isNotEmpty() && ((request.category != null && request.tag == null) || request.tag in tags)
    }
}
