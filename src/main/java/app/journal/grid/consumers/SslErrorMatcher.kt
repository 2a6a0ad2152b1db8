/*
 * Matches SSLException and its subclasses. GroupListConsumer uses it as the retry condition.
 */
package app.journal.grid.consumers

import f.a.a.a.n2.predicate.Predicate2
import javax.net.ssl.SSLException

object SslErrorMatcher : Predicate2<Throwable> {
    override fun test(throwable: Throwable): Boolean {
        return throwable is SSLException
    }

}
