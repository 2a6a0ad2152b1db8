package app.qrreader.ui

import android.os.Looper
import app.auth3.UserPreferences
import app.diary.details.DiaryDetailsFragment
import app.lesson.types.LessonType
import app.navigation.ScreenNavigator
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.str

/** Job 7: the pupil opens the QR check-in of a lesson, a code is read, the server registers the pupil as present. */
@RunWith(RobolectricTestRunner::class)
class QrCheckInTest {

    private val stub = StubServer(StubData().seedDemo()).start()

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    @Test
    fun readCodeRegistersThePupilAndReturnsToTheLesson() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString().trimEnd('/'))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        val guid = stub.data.users.all().first { it.str("guid") != null }.str("guid")
        koin.get<UserPreferences>().preferences.edit().putString("contingent_guid", guid).commit()

        val lesson = LessonUiModel(id = 1, name = "Математика", roomId = 1, lessonType = LessonType.NORMAL, teacherId = 1)
        koin.get<ScreenNavigator>().openLessonQr(lesson)
        shadowOf(Looper.getMainLooper()).idle()
        val reader = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as QrReaderFragment

        reader.onCodeRead("room-101")
        val deadline = System.currentTimeMillis() + 10_000
        while (activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) !is DiaryDetailsFragment &&
            System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(listOf(guid), stub.data.qrAttendances.all().map { it.str("contingent_guid") })
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) is DiaryDetailsFragment)
    }
}
