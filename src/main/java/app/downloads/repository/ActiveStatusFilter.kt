package app.downloads.repository

import app.factory.network.BaseCacheManager
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus

/**
 * Accepts LOADED, LOADING or RELOADING bases. Because LOADED is included, pendingBooks excludes it
 * separately, which leaves only LOADING and RELOADING.
 */
object ActiveStatusFilter : (BaseCacheManager.BaseAndVersion) -> Boolean {
    override fun invoke(baseAndVersion: BaseCacheManager.BaseAndVersion): Boolean {
        return baseAndVersion.status in listOf(
            ComponentStatus.LOADED,
            ComponentStatus.LOADING,
            ComponentStatus.RELOADING
        )
    }
}
