/*
 * Same test as SslErrorMatcher: true for any SSLException or subclass.
 */
package app.auth.session

import f.a.a.a.n2.predicate.Predicate2

import javax.net.ssl.SSLException

object SslErrorMatcherAlt: Predicate2<Throwable> {
    override fun test(o: Throwable): Boolean {
        return o is SSLException
    }

}
