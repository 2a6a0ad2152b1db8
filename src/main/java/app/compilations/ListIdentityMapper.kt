/*
 * Returns the same list instance it receives, without copying or changing it.
 */
package app.compilations

object ListIdentityMapper : io.reactivex.functions.Function<List<Any?>, List<Any?>> {

    override fun apply(data: List<Any?>): List<Any?> {
        return data
    }
}
