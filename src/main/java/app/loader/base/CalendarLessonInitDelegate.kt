package app.loader.base

import app.session.init.AppComponentHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.talrilix.school.library.user.model.Contact

/**
 * Starts the web load of the signed-in profile's calendar lessons (those of its groups);
 * [CalendarLessonSync] hands them to the session for the session id they were asked for.
 */
object CalendarLessonInitDelegate {

    @JvmStatic
    fun loadFromWebAsync(profile: Contact, forSessionId: String) {
        val provider = AppComponentHolder.appComponent().textBookProvider()
        val sync = CalendarLessonSync(provider.entityCallbacks, profile, forSessionId)
        val groupIds = provider.getProfile()?.groups?.map { it.id } ?: emptyList()
        AppComponentHolder.appComponent().getAuthComponent().loadCalendarLessons(groupIds)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sync.onComplete(it, null) }, { sync.onError(Exception(it)) })
    }
}
