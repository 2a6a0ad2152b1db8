/*
 * Predicate that is true only for SSLException instances, subclasses included.
 */
package app.cache.factory

import f.a.a.a.n2.predicate.Predicate2
import javax.net.ssl.SSLException

object SslErrorFilter : Predicate2<Any> {
    override fun test(t: Any): Boolean {
        return t is SSLException
    }
}
