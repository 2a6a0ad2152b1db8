/*
 * Singleton supplier whose every call gives a Single emitting an empty list.
 */
package app.contacts.load

import io.reactivex.Single

object EmptyListSupplier : Function0<Single<List<Any>>> {
    override fun invoke(): Single<List<Any>> {
        return Single.just(listOf<Any>())
    }

}
