package app.loader.base

import app.session.init.AppComponentHolder
import ru.talrilix.school.library.user.model.Contact

/**
 * Starts the web load of the signed-in profile's calendar lessons (those of its groups);
 * [CalendarLessonSync] hands them to the session for the session id they were asked for.
 */
object CalendarLessonInitDelegate {

    @JvmStatic
    fun loadFromWebAsync(profile: Contact, forSessionId: String) {
        val provider = AppComponentHolder.appComponent().textBookProvider()
        CalendarLessonSync(provider.entityCallbacks, profile, forSessionId).load()
    }
}
