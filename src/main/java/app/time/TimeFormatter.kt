package app.time

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Remaining time of a lesson or test on the screen.
 */
object TimeFormatter {

    /**
     * "mm:ss" for a duration in milliseconds, or "H:mm:ss" when [withHours] is set and the
     * duration reaches an hour; a negative duration shows as zero.
     */
    @JvmStatic
    fun formatTime(durationMillis: Long, withHours: Boolean): String {
        val millis = if (durationMillis < 0) 0 else durationMillis
        val hours = TimeUnit.MILLISECONDS.toHours(millis)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis) % 60
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        return if (withHours && hours > 0) {
            String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), seconds)
        }
    }
}
