package app.cache.memory

import app.cache.paging.CachedPage

/**
 * Предикат, проверяющий наличие материала с данным id в странице ответа из кеша.
 */
class MaterialIdFilterPredicate(val materialId: Long) : (Map.Entry<Any, app.cache.paging.CachedPage>) -> Boolean {
    /**
     * Matches when any material on the cached page has this id, whatever its type.
     */
    override fun invoke(entry: Map.Entry<Any, app.cache.paging.CachedPage>): Boolean =
        entry.value.page.materials.any { it.id == materialId }
}
