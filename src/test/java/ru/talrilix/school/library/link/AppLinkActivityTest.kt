/*
 * Starts AppLinkActivity with intents from its own createIntent and checks where they lead. For
 * the downloads link, a recording Navigator on the session router must catch a Replace to
 * ContentTarget, and the activity must be finishing once setup ends. The lesson link is checked at
 * the PendingIntent level by comparing the intents that successive createPendingIntent calls save.
 */
package ru.talrilix.school.library.link

import app.nav.screens.ContentTarget
import app.session.init.AppComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

/** A download notification's link sends the library's router to the downloads list and closes the trampoline. */
@RunWith(RobolectricTestRunner::class)
class AppLinkActivityTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun downloadsLinkOpensDownloadsList() {
        // Creates the session component first, so its cache component exists before the navigator
        // is swapped in.
        AppComponentHolder.getSessionComponent()
        val applied = ArrayList<Command>()
        AppComponentHolder.sessionComponent().getCacheComponent().setNavigator(Navigator { applied += it })

        val intent = AppLinkActivity.createIntent(RuntimeEnvironment.getApplication(), AppLinkActivity.LinkType.DOWNLOADS)
        val trampoline = Robolectric.buildActivity(AppLinkActivity::class.java, intent).setup().get()

        assertTrue(applied.any { it is Replace && it.screen is ContentTarget })
        assertTrue(trampoline.isFinishing)
    }

    /** Two lessons of one scenario notify in turn, built as NotificationInfoMapper does: the second tap opens the second lesson. */
    @Test
    fun secondLessonNotificationOpensSecondLesson() {
        fun tap(calendarLessonId: Long): android.content.Intent {
            val intent = AppLinkActivity.createIntent(RuntimeEnvironment.getApplication(), AppLinkActivity.LinkType.STUDENT_LESSON)
            intent.action = "7"
            intent.putExtra("lessonTemplateId", 7L).putExtra("calendarLessonId", calendarLessonId)
            // Both taps share the action "7" and differ only in calendarLessonId. savedIntent is
            // the intent this pending intent would deliver.
            return shadowOf(AppLinkActivity.createPendingIntent(RuntimeEnvironment.getApplication(), intent)).savedIntent
        }
        tap(1L)
        // The second pending intent carries the same action as the first, yet it must deliver 2,
        // not the first tap's 1.
        assertEquals(2L, tap(2L).getLongExtra("calendarLessonId", -1L))
    }
}
