/*
 * Turns loaded base entries into a map from base id hex to version string; when an id repeats, the
 * last entry's version wins.
 */
package app.lesson.loading.mapping

import app.factory.network.BaseCacheManager.BaseAndVersion
import io.reactivex.functions.Function

object ListToMap :
    Function<List<BaseAndVersion>, Map<String, String?>> {
    override fun apply(loaded: List<BaseAndVersion>): Map<String, String?> =
        loaded.associate { it.baseIdHex to it.versionString }
}
