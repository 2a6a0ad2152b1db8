/*
 * Holds two Russian-locale formatters: one day-first with minutes, one year-first with seconds.
 */
package app.di.factories

import java.text.SimpleDateFormat
import java.util.Locale

class DateFormats {
    val dateTime = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale("ru"))
    val dateTime2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("ru"))
}
