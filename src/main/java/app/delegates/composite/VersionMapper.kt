/*
 * Turns a NamedCode into one Completable that saves its code under two keys and its name under a
 * third, on every writer the repository holds.
 */
package app.delegates.composite

import app.delegates.list.SetIntField
import app.delegates.list.SetIntTag
import app.delegates.list.SetStringAlias
import app.device.NamedCode
import io.reactivex.Completable
import io.reactivex.functions.Function

class VersionMapper<T, R>(private val source: VersionConfig) : Function<NamedCode, Completable> {

    override fun apply(versionInfo: NamedCode): Completable {
        val repository = source.repository

        // Each call only builds a deferred write; nothing reaches a writer until the returned
        // Completable is subscribed.
        val buildCodeSink = repository.dispatchToAll(
            "ver_build",
            versionInfo.code,
            SetIntField
        )
        val buildCodeDupSink = repository.dispatchToAll(
            "ver_build_dup",
            versionInfo.code,
            SetIntTag
        )
        val versionNameSink = repository.dispatchToAll(
            "ver_name",
            versionInfo.name,
            SetStringAlias
        )
        // andThen starts each write after the previous one completes, and an error stops the
        // writes still pending.
        return buildCodeSink
            .andThen(buildCodeDupSink)
            .andThen(versionNameSink)
    }
}
