package app.diary.schedule

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import app.auth3.UserPreferences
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
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.EposApp
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary.BlockAwareButtonUiModel
import ru.talrilix.school.data.model.ui.diary.LessonUiModel
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date

/** Job 4: the pupil opens the diary; the day's lessons come from the school's schedule, in order, with their marks. */
@RunWith(RobolectricTestRunner::class)
class DiaryScheduleTest : StubStand() {

    @Test
    fun diaryShowsTheDaysLessons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub)
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        EposApp.diaryDate = Date.from(monday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()).time
        // Two additional-education groups meet on Monday: hers, and another pupil's that she is not in.
        val other = stub.data.addStudent("Пётр", "Громов", "Ильич", stub.data.studentProfiles.get(pupil)!!.long("school_id")!!, null, listOf())
        for ((name, member) in listOf("Робототехника" to pupil, "Хор мальчиков" to other.long("id"))) {
            val group = stub.data.table("core/ae_groups").insert(obj("name" to name, "student_profile_ids" to listOf(member)))
            stub.data.table("core/ae_schedule_items").insert(obj("ae_group_id" to group.long("id"), "date" to monday.toString(),
                "begin_time" to "17:00", "end_time" to "17:45", "room_id" to stub.data.scheduleItems.all().first().long("room_id")))
        }
        // Monday's first lesson (mathematics) has homework set.
        stub.data.addHomework(stub.data.scheduleItems.all().first { it.str("date") == monday.toString() }.long("id")!!, "№ 1", monday)

        KoinContextHandler.get().get<ScreenNavigator>().openDiary()
        lateinit var fragment: DiaryFragment
        assertTrue(waitUntil {
            (activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? DiaryFragment)
                ?.also { fragment = it }?.adapter?.items?.isNotEmpty() == true
        })

        val lessons = fragment.adapter.items.filterIsInstance<LessonUiModel>()
        assertEquals(listOf("Математика", "Русский язык", "Робототехника"), lessons.map { it.name })
        assertEquals(listOf("4"), lessons[0].grades.map { it.grade })
        // Each bottom-navigation item shows an icon.
        val items = activity.binding.bottomNavigation.menu
        assertTrue(items.size() > 1 && (0 until items.size()).all { items.getItem(it).icon != null })
        // The week strip's arrows each say their direction (they were the same square).
        val arrows = listOf(R.id.buttonPrev, R.id.buttonNext).map { fragment.requireView().findViewById<android.view.View>(it).contentDescription?.toString() }
        assertTrue(arrows.toString(), arrows.none { it.isNullOrBlank() } && arrows.toSet().size == 2)
        // The arrows: previous at the left, next at the right, on one row; they step the strip a week.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a frame lays the screen out
        val prev = fragment.requireView().findViewById<View>(R.id.buttonPrev)
        val next = fragment.requireView().findViewById<View>(R.id.buttonNext)
        assertTrue(prev.right <= next.left && prev.top == next.top)
        // Under a lesson with homework only: the homework mark, no classwork words; no row for a lesson with neither.
        val list = fragment.binding.layoutRecyclerView.recyclerView
        fun marks(lesson: LessonUiModel) = list.findViewHolderForAdapterPosition(fragment.adapter.items.indexOf(lesson))!!.itemView.findViewById<View>(R.id.layoutIndicators)
        val math = marks(lessons[0])
        assertTrue(math.findViewById<android.widget.ImageView>(R.id.imageViewHomeWork).let { it.isShown && it.drawable != null })
        assertTrue(!math.findViewById<View>(R.id.textViewClassWork).isShown && !marks(lessons[1]).isShown)
        val strip = fragment.requireView().findViewById<ViewGroup>(R.id.layout_timeline)
        fun days() = strip.children.map { it.findViewById<TextView>(R.id.textViewDate).text.toString() }.toList()
        fun week(monday: LocalDate) = (0L..6L).map { monday.plusDays(it).dayOfMonth.toString() }
        next.performClick()
        assertEquals(week(monday.plusWeeks(1)), days())
        prev.performClick()
        assertEquals(week(monday), days())
        // The selected day (Monday) is marked: its cell is selected and drawn unlike the others.
        val (selected, others) = strip.children.partition { it.isSelected }
        assertEquals(listOf(strip.getChildAt(0)), selected)
        assertTrue(others.all { it.background.current?.constantState != selected[0].background.current.constantState })
        // Monday tapped while the diary reloads Tuesday's week (back from a lesson's details; the stand-in's schedule answer held): Monday's lessons once loaded.
        strip.getChildAt(1).performClick() // Tuesday, in the same week: no load
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        assertTrue(waitUntil { shown() is app.diary.details.DiaryDetailsFragment })
        lateinit var tapped: DiaryViewState
        synchronized(stub.data.scheduleItems) { // the table's methods are synchronized: the stand-in's schedule answer waits
            activity.onBackPressedDispatcher.onBackPressed()
            assertTrue(waitUntil { (shown() as? DiaryFragment)?.view != null })
            fragment = shown() as DiaryFragment
            fragment.requireView().findViewById<ViewGroup>(R.id.layout_timeline).getChildAt(0).performClick() // Monday
            shadowOf(Looper.getMainLooper()).idle()
            tapped = fragment.viewModel.stateLiveData.value!!
        }
        assertTrue(waitUntil { fragment.viewModel.stateLiveData.value.let { it !== tapped && it?.isLoading == false } })
        assertEquals(lessons.map { it.name }, fragment.adapter.items.filterIsInstance<LessonUiModel>().map { it.name })
    }

    @Test
    fun parentAcknowledgesAPastWeekAndTheButtonGoes() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub, type = "parent")
        val parent = stub.data.users.first { it.str("login") == "parent" }!!.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        KoinContextHandler.get().get<UserPreferences>().preferences.edit().putInt("parent_profile_id", parent.toInt()).commit()
        // The button is offered for a week that is over: a lesson of last week.
        val lastMonday = LocalDate.now().with(DayOfWeek.MONDAY).minusWeeks(1)
        val math = stub.data.scheduleItems.all().first()
        stub.data.addScheduleItem(math.long("group_id")!!, lastMonday, 1, math.long("room_id"))
        EposApp.diaryDate = Date.from(lastMonday.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()).time

        KoinContextHandler.get().get<ScreenNavigator>().openDiary()
        fun diary() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? DiaryFragment
        fun items() = diary()?.adapter?.items.orEmpty()
        assertTrue(waitUntil { items().any { it is BlockAwareButtonUiModel } })
        val list = diary()!!.binding.layoutRecyclerView.recyclerView
        list.scrollToPosition(items().indexOf(BlockAwareButtonUiModel)) // the footer, under the day's lessons
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a frame lays the list out
        val button = list.findViewHolderForAdapterPosition(items().indexOf(BlockAwareButtonUiModel))!!
            .itemView.findViewById<TextView>(R.id.btnDiaryAware)
        assertEquals("Ознакомлен", button.text.toString())
        button.performClick()

        assertTrue(waitUntil { stub.data.table("core/aware_journals").size == 1 })
        assertTrue(waitUntil { items().isNotEmpty() && items().none { it is BlockAwareButtonUiModel } })
    }
}
