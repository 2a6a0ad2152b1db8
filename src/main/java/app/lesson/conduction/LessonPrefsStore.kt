/*
 * Holds the shared preferences and the scheduler passed in at construction, plus a mutable
 * pendingData slot for lesson screen callbacks that starts as null.
 */
package app.lesson.conduction

import android.content.SharedPreferences
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider

class LessonPrefsStore(
    preferences: SharedPreferences,
    schedulerProvider: SchedulerProvider,
    dataProvider: TextBookProvider
) {

    val preferences: SharedPreferences
    private val scheduler: SchedulerProvider
    var pendingData: LessonScreenCallbacks? = null

    init {
        this.preferences = preferences
        this.scheduler = schedulerProvider
    }
}
