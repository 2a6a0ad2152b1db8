/*
 * Predicate on a base and version that holds when the component status is LOADED or LOADING, and
 * fails for every other status.
 */
package app.materials.detail

import app.factory.network.BaseCacheManager
import ru.talrilix.school.library.model.TextbookComponent

object LoadedStatusPredicate : Function1<BaseCacheManager.BaseAndVersion, Boolean> {
    override fun invoke(component: BaseCacheManager.BaseAndVersion) : Boolean {
        return component.status in
                listOf(
                    TextbookComponent.ComponentStatus.LOADED,
                    TextbookComponent.ComponentStatus.LOADING
                )
    }
}
