/*
 * Maps a Retrofit response to the server's clock by reading the Date header of the raw response,
 * parsing it as RFC 1123 and returning epoch milliseconds.
 */
package app.network

import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import retrofit2.Response
import io.reactivex.functions.Function
import java.util.Objects

internal object ServerDateMapper : Function<Response<*>, Long> {
    override fun apply(response: Response<*>): Long {
        val dateString = response.raw().headers["Date"]

        val formatter = DateTimeFormatter.RFC_1123_DATE_TIME
        Objects.requireNonNull(formatter, "formatter")
        return formatter.parse(dateString, ZonedDateTime.FROM).toInstant().toEpochMilli()
    }
}
