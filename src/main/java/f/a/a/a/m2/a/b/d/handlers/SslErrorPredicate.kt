package f.a.a.a.m2.a.b.d.handlers

import f.a.a.a.n2.predicate.Predicate2
import javax.net.ssl.SSLException

/**
 * Определяет, является ли ошибка ошибкой SSL.
 */
object SslErrorPredicate : Predicate2<Throwable> {
    /**
     * Only SSLException and its subclasses match. A wrapper whose cause is an SSLException does
     * not match.
     */
    public override fun test(value: Throwable): Boolean = value is SSLException
}
