package app.loader.base

import android.content.SharedPreferences
import android.util.Pair
import app.session.init.AppComponentHolder
import app.lesson.modal.EventDispatcher
import app.loader.factory.ProfileSync
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.talrilix.school.library.api.model.lesson.CalendarLesson
import ru.talrilix.school.library.model.EntityType
import ru.talrilix.school.library.user.model.Contact

/**
 * Loads calendar lessons for a profile, publishes them and marks them as received in the preferences.
 */
class CalendarLessonSync(
    callbacks: ProfileSync.Callbacks,
    profile: Contact,
    forSessionId: String) : ListEntityLoader<CalendarLesson, CalendarLesson>(callbacks, profile, forSessionId) {

    init {
        AppComponentHolder.sessionComponent()
    }

    /** Asks the web for the calendar lessons of the signed-in profile's groups. */
    override fun load() {
        val groupIds = AppComponentHolder.appComponent().textBookProvider().getProfile()?.groups?.map { it.id } ?: emptyList()
        AppComponentHolder.appComponent().getAuthComponent().loadCalendarLessons(groupIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onComplete(it, null) }, { onError(Exception(it)) })
    }

    override fun deliverResult(list: List<CalendarLesson>) {
        // Subscribers are notified before the list is posted on the bus and before the received
        // flag is stored.
        EventDispatcher.dispatch(EventDispatcher.EventType.NETWORK_CONNECTED)
        AppComponentHolder.appEventBus.post(CallbacksNotifier(list, false))
        val editor: SharedPreferences.Editor = preferences.edit()
        // The flag key is built from the contact id, so this throws if profile is null.
        val pair = Pair("userid", contact!!.id)
        // Marks calendar lessons as received for this user under a key like
        // got_updates_userid_<id>_entity_type_calendar_lessons.
        editor.putBoolean(
            "got_updates_" + pair.first + "_" + pair.second + "_entity_type_" + EntityType.CALENDAR_LESSONS.toString().toLowerCase(), true).apply()
        preferences.edit().putLong(null, 0).apply()
    }

}
