package app.util.rx.list

import io.reactivex.Single

/**
 * Maps every element of the list a Single emits, keeping the order.
 */
fun <T, R> Single<List<T>>.mapContent(mapper: (T) -> R): Single<List<R>> =
    map { list -> list.map(mapper) }
