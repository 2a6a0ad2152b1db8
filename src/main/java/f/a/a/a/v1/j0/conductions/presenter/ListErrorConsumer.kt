/*
 * RxJava consumer that casts each received error to Throwable and then ignores it.
 */
package f.a.a.a.v1.j0.conductions.presenter

import io.reactivex.functions.Consumer

class ListErrorConsumer<T> : Consumer<T> {

    override fun accept(throwable: T) {
        (throwable as Throwable)
    }

    companion object {
        /**
         * One shared stateless instance, exposed to Java as a static field.
         */
        @JvmField
        val instance: ListErrorConsumer<Any> = ListErrorConsumer()
    }
}
