package app.network

import b3.d.a.s
import b3.d.a.u.b
import c3.x
import io.reactivex.functions.Function
import java.util.Objects

internal object ServerDateMapper : Function<x, Long> {
    /**
     * Reads the response's "Date" header and parses it into epoch milliseconds.
     */
    override fun apply(response: x): Long {
        val dateString = response.a.n.d("Date")

        val formatter = b.f
        Objects.requireNonNull(formatter, "formatter")
        return formatter.c(dateString, s.h).I().L()
    }
}
