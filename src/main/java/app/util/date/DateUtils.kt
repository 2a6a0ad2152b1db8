/*
 * Converts timestamps from the data format into a day.month.year string for display.
 */
package app.util.date

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {
  /**
   * The Z is matched as a literal letter, so the parsed time uses the default time zone.
   */
  val dtoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale("ru"))
  private val viewFormat = SimpleDateFormat("dd.MM.yyyy", Locale("ru"))

  /**
   * Format to view
   */
  @Throws(ParseException::class)
  fun formatDate(date: String): String {
    // Unparsable text throws ParseException to the caller; only an IllegalArgumentException gives
    // an empty string.
    return try {
      viewFormat.format(dtoFormat.parse(date))
    } catch (e: IllegalArgumentException) {
      ""
    }
  }
}
