package app.network

import org.threeten.bp.ZonedDateTime as s
import org.threeten.bp.format.DateTimeFormatter as b
import retrofit2.Response as x
import io.reactivex.functions.Function
import java.util.Objects

internal object ServerDateMapper : Function<x<*>, Long> {
    /**
     * Reads the response's "Date" header and parses it into epoch milliseconds.
     */
    override fun apply(response: x<*>): Long {
        val dateString = response.raw().headers["Date"]

        val formatter = b.RFC_1123_DATE_TIME
        Objects.requireNonNull(formatter, "formatter")
        return formatter.parse(dateString, s.FROM).toInstant().toEpochMilli()
    }
}
