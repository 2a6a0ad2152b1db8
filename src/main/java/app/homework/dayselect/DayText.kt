package app.homework.dayselect

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The day row's caption: day, Russian month and weekday names, e.g. "05 сентября, четверг".
 */
fun Date.toDayText(): String = SimpleDateFormat("dd MMMM, EEEE", Locale.forLanguageTag("ru")).format(this)
