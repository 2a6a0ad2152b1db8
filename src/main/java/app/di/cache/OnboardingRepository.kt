/*
 * Wraps the remote config client, preferences, Gson and app context, and parses onboarding pages
 * from the "onboarding" remote config string as JSON. The init block builds fixed notification and
 * lesson timing objects. It serializes them, with an empty page list, into a defaults map keyed by
 * remote config names.
 */
package app.di.cache

import android.content.Context
import app.delegates.list.PreferenceRepository
import com.google.gson.Gson
import ru.talrilix.school.library.remote_config.model.LessonStatisticsTiming
import ru.talrilix.school.library.remote_config.model.NotificationMessagesTiming
import ru.talrilix.school.library.remote_config.model.OnBoarding
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.reflect.TypeToken

class OnboardingRepository(internal val remoteConfig: FirebaseRemoteConfig, internal val propertiesRepository: PreferenceRepository, internal val gson: Gson, internal val appContext: Context) {
    internal val notificationTiming: NotificationMessagesTiming
    internal val lessonTiming: LessonStatisticsTiming

    internal val defaults: Map<String, String>
    val pages: ArrayList<OnBoarding.Page>
        get() {
            val json = remoteConfig.getString("onboarding")
            val pageListType = object : TypeToken<ArrayList<OnBoarding.Page>>() {

            }.type
            // Any parse exception falls through to the empty list below, so malformed config
            // yields no pages instead of a crash.
            try {
                return gson.fromJson<ArrayList<OnBoarding.Page>>(
                    json,
                    pageListType
                )
            } catch (exception: Exception) {
                // ignore
            }
            return arrayListOf()
        }

    init {
        // The arguments evaluate to 300 and 10800.
        notificationTiming = NotificationMessagesTiming(
            5 * 60L,
            3 * 60 * 60L
        )
        lessonTiming = LessonStatisticsTiming(
            4000,
            2000
        )

        // This must run after both timings are assigned, because it serializes them. The
        // "onboarding" default "[]" parses to an empty page list.
        defaults = mapOf(
            "onboarding" to "[]",
            "lesson_statistics_timing" to gson.toJson(lessonTiming),
            "notification_messages_timing" to gson.toJson(notificationTiming)
        )
    }
}
