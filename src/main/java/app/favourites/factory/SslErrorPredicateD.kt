package app.favourites.factory

import f.a.a.a.n2.predicate.Predicate2
import javax.net.ssl.SSLException

/**
 * Определить, является ли исключение ошибкой SSL
 */
object SslErrorPredicateD : Predicate2<Throwable> {
    /**
     * A null argument returns false, because null is never an SSLException.
     */
    override fun test(throwable: Throwable?): Boolean {
        return throwable is SSLException
    }
}
