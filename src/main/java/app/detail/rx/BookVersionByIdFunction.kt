/*
 * Turns a book id of any numeric type into a call to the remote API for the book version.
 * Non-numeric input throws ClassCastException.
 */
package app.detail.rx

import app.factory.MaterialLoader

class BookVersionByIdFunction<T, R>(
    private val loader: MaterialLoader
) : (T) -> R {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(bookId: T): R {
        return loader.repository.remote.api.getBookVersion((bookId as Number).toLong()) as R
    }
}
