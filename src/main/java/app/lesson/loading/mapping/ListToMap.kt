package app.lesson.loading.mapping

import app.factory.network.BaseAndVersion
import v2.a.r.g

object ListToMap :
    g<List<BaseAndVersion>, Map<String, String?>> {
    /**
     * Duplicate base ids keep the last entry's version, because associate overwrites earlier keys.
     */
    override fun apply(loaded: List<BaseAndVersion>): Map<String, String?> =
        loaded.associate { it.baseIdHex to it.versionString }
}
