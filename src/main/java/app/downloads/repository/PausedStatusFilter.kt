package app.downloads.repository

import app.factory.network.BaseCacheManager

/**
 * Accepts a base whose status counts as paused by ComponentStatus.isOneOfPaused.
 */
object PausedStatusFilter : (BaseCacheManager.BaseAndVersion) -> Boolean {
    override fun invoke(baseAndVersion: BaseCacheManager.BaseAndVersion): Boolean {
        return baseAndVersion.status.isOneOfPaused()
    }
}
