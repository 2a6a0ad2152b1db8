/*
 * Maps a base entry to its baseIdHex string so it can be passed on as an id.
 */
package app.lesson.repository

import app.factory.network.BaseCacheManager.BaseAndVersion

internal object BaseExtractor : (BaseAndVersion) -> String {

    override fun invoke(base: BaseAndVersion): String {
        return base.baseIdHex
    }
}
