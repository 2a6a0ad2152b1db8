package app.detail.rx

import app.factory.MaterialLoader
import kotlin.jvm.internal.FunctionReference

/**
 * Function-reference wrapper that fetches a book version by numeric id through the remote API.
 */
class BookVersionByIdFunction<T, R>(
    receiver: MaterialLoader
) : (T) -> R, FunctionReference(1, receiver,
        MaterialLoader::class.java, "bookVersionById",
        "bookVersionById(J)Lio/reactivex/Single;", 0
) {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: T): R {
        // Any Number is accepted and widened to Long before the call.
        return (receiver as MaterialLoader).repository.remote.api.rxGetBookVersion((p1 as Number).toLong()) as R
    }
}
