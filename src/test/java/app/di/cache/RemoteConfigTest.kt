/*
 * Builds the task component through the session holder and lets the main looper run. It then reads
 * two JSON strings from the remote-config instance, parses them with Gson into the timing models
 * and checks their values. It also checks that the component's pages list is empty.
 */
package app.di.cache

import android.os.Looper
import app.session.init.AppComponentHolder
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.library.remote_config.model.LessonStatisticsTiming
import ru.talrilix.school.library.remote_config.model.NotificationMessagesTiming

/** The library graph's start sets the remote-config defaults, fetches and activates them; the timings and onboarding pages read from it. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    /**
     * Stopping Koin after each test keeps its started graph from carrying into the next test in
     * the same process.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun timingsAndPagesComeFromTheConfig() {
        val repository = AppComponentHolder.sessionComponent().getTaskComponent()
        // Runs what was posted to the main looper while the component was built, before the config
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val gson = Gson()
        val config = FirebaseRemoteConfig.getInstance()
        val messages = gson.fromJson(config.getString("notification_messages_timing"), NotificationMessagesTiming::class.java)
        val lessons = gson.fromJson(config.getString("lesson_statistics_timing"), LessonStatisticsTiming::class.java)
        assertEquals(300L, messages.notificationLoadTimeout)
        // The model is compared by value, so both timings must match.
        assertEquals(LessonStatisticsTiming(4000, 2000), lessons)
        assertTrue(repository.pages.isEmpty())
    }
}
