package app.compilations

/**
 * Returns the same list instance unchanged, with no copy or filtering.
 */
object ListIdentityMapper : v2.a.r.g<List<Any?>, List<Any?>> {

    override fun apply(data: List<Any?>): List<Any?> {
        return data
    }
}
