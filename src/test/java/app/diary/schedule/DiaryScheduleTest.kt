package app.diary.schedule

import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import app.navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.ui.main.MainActivity
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** Job 4: the pupil opens the diary; the day's lessons come from the school's schedule, in order, with their marks. */
@RunWith(RobolectricTestRunner::class)
class DiaryScheduleTest : StubStand() {

    @Test
    fun diaryShowsTheDaysLessons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        EposApp.diaryDate = Date.from(monday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()).time

        KoinContextHandler.get().get<ScreenNavigator>().openDiary()
        lateinit var fragment: DiaryFragment
        assertTrue(waitUntil {
            (activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? DiaryFragment)
                ?.also { fragment = it }?.adapter?.items?.isNotEmpty() == true
        })

        val lessons = fragment.adapter.items.filterIsInstance<LessonUiModel>()
        assertEquals(listOf("Математика", "Русский язык"), lessons.map { it.name })
        assertEquals(listOf("4"), lessons[0].grades.map { it.grade })
    }
}
