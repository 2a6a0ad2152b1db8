/*
 * True for any SSLException, subclasses included; other throwables give false.
 */
package app.auth.session

import f.a.a.a.n2.predicate.Predicate2

import javax.net.ssl.SSLException

object SslErrorMatcher: Predicate2<Throwable> {
    override fun test(o: Throwable): Boolean {
        return o is SSLException
    }

}
