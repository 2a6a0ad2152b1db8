/*
 * Handles Rx errors, including UndeliverableException, which RxJava raises when an error has no
 * subscriber left to receive it. Every error is logged first. The error is then unwrapped one
 * level and its cause is sorted: interrupts and network failures get one more log line and are
 * dropped, while anything else goes to the current thread's uncaught-exception handler.
 */
package app.session.init

import io.reactivex.exceptions.UndeliverableException
import io.reactivex.functions.Consumer
import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import retrofit2.HttpException
import ru.talrilix.school.library.api2.util.Tags

object UndeliverableErrorHandler : Consumer<Throwable> {

    override fun accept(exception: Throwable) {

        Tags.e(
            String.format(
                Locale.getDefault(),
                ERROR_MESSAGE,
                exception.message
            ), exception, UNDELIVERABLE_TAG
        )

        // UndeliverableException is unwrapped to its cause, which may be null; other throwables
        // are tested as they are.
        var cause = if (exception is UndeliverableException) {
            exception.cause
        } else {
            exception
        }

        // UndeliverableException is itself a RuntimeException, so for it this gives the same
        // cause. For any other RuntimeException with a cause, that cause replaces it. For example,
        // a RuntimeException wrapping an IOException is treated as a network error.
        if (exception is RuntimeException) {
            exception.cause?.let {
                cause = it
            }
        }

        // This tests the unwrapped cause. Interrupts and network
        // errors are only logged.
        when (cause) {
            is InterruptedException -> {
                // Both logged branches use the outer exception's message, not the message of the
                // unwrapped cause.
                Tags.e(
                    String.format(
                        Locale.getDefault(),
                        DISPOSE_MESSAGE,
                        exception.message
                    ), exception, UNDELIVERABLE_TAG
                )
            }

            is IOException, is HttpException,
            is SocketTimeoutException, is SocketException,
            is UnknownHostException -> {
                // SocketTimeoutException, SocketException and UnknownHostException are IOException
                // subclasses, so the IOException test already matches them; HttpException is the
                // only non-IO type in this branch.
                Tags.e(
                    String.format(
                        Locale.getDefault(),
                        UNEXPECTED_MESSAGE,
                        exception.message
                    ), exception, UNDELIVERABLE_TAG
                )
            }
            else -> {
                // A null cause, such as an UndeliverableException without one, gets only the first
                // log line. Any other cause is rethrown through the uncaught-exception handler.
                cause?.let {
                    Thread.currentThread().uncaughtExceptionHandler
                        .uncaughtException(Thread.currentThread(), it)
                }
            }
        }
    }

    private const val ERROR_MESSAGE = "Необработанное исключение в RxErrorHandler. Message: %s"
    private const val UNDELIVERABLE_TAG = "UNDELIVERABLE_NETWORK"
    private const val DISPOSE_MESSAGE = "Вероятно, прервана блокирующая операция при вызове метода dispose(). Message: %s"
    private const val UNEXPECTED_MESSAGE = "UndeliverableException при работе с сетью. Message: %s"
}
