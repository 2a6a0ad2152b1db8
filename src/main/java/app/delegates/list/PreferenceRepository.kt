/*
 * Wraps preference I/O in RxJava types scheduled on io: a write fans one key and value out to
 * every writer in list order, and a read asks the single reader.
 */
package app.delegates.list

import app.prefs.read.PreferenceReader
import app.prefs.write.PreferenceWriter
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class PreferenceRepository(delegates: List<PreferenceWriter>, provider: PreferenceReader) {

    private val delegates = delegates

    private val provider = provider

    fun <T> dispatchToAll(
        key: String,
        value: T,
        action: (PreferenceWriter, String, T) -> Unit
    ): Completable {
        // The write is deferred until subscription; a throwing writer skips those after it and
        // fails the Completable.
        return Completable.fromCallable {
            delegates.forEach { storage ->
                action.invoke(storage, key, value)
            }
        }.subscribeOn(Schedulers.io())
    }

    fun <T> readFromProvider(
        key: String,
        action: (PreferenceReader, String) -> T
    ): Single<T> {
        return Single.fromCallable { action.invoke(provider, key) }
            .subscribeOn(Schedulers.io())
    }
}
