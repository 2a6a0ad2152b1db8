/*
 * Matches only SSLException and its subclasses; a null throwable never matches.
 */
package app.cache.factory

import f.a.a.a.n2.predicate.Predicate2
import javax.net.ssl.SSLException

internal object SslErrorPredicate :
    Predicate2<Throwable?> {
    override fun test(error: Throwable?): Boolean {
        return error is SSLException
    }
}
