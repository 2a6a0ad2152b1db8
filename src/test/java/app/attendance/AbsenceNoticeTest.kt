package app.attendance

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.attendance.calendar.CalendarDayAdapter
import app.attendance.notification.AttendanceSubjectNotificationFragment
import app.auth3.UserPreferences
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import app.menu.DiaryStand
import app.navigation.ScreenNavigator
import app.ui.adapter.DelegateAdapter
import com.kizitonwose.calendarview.model.DayOwner
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.databinding.FragmentAttendanceCalendarDayBinding
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/** Job 9: a parent opens the attendance calendar, picks two days and a reason, and sends the absence notice. */
@RunWith(RobolectricTestRunner::class)
class AbsenceNoticeTest : StubStand() {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the calendar's days are drawn
    fun parentSendsAnAbsenceNoticeForTheChosenDays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub, type = "parent")
        val groups = stub.data.groupIdsOfStudent(pupil.toString())
        // The pupil's groups, as the diary's schedule load stores them.
        KoinContextHandler.get().get<UserPreferences>().preferences.edit().putString("user_group_ids", groups.joinToString(",")).commit()
        // The days are this month's (the calendar opens on it): this week's Monday to Wednesday, or the next or last week's at its edges.
        val monday = listOf(0L, 1L, -1L).map { LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(it) }
            .first { YearMonth.from(it) == YearMonth.now() && YearMonth.from(it.plusDays(2)) == YearMonth.now() }
        // A notice for one lesson (its bell) leaves Wednesday partly missed.
        val wednesday = monday.plusDays(2)
        stub.data.table("core/attendance_notifications").insert(obj("date" to wednesday.toString(), "bell_id" to 1, "student_profile_id" to pupil,
            "nonattendance_reason_id" to 1, "parent_profile_id" to KoinContextHandler.get().get<UserPreferences>().parentProfileId))

        KoinContextHandler.get().get<ScreenNavigator>().openAttendance()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? AttendanceFragment
        assertTrue(waitUntil { screen()?.viewModel?.state?.calendarPeriod != null && runCatching { cell(screen()!!, monday) }.isSuccess })
        val fragment = screen()!!
        // The selection's hint waits for the selection; each month's title has "Пн" to "Вс" under it in one row, each over its column.
        assertEquals(View.GONE, fragment.binding.textViewSelectionInfo.visibility)
        fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        val week = cell(fragment, monday).root.parent as ViewGroup
        val header = (week.parent as ViewGroup).getChildAt(0)
        val legends = listOf(R.id.legendText1, R.id.legendText2, R.id.legendText3, R.id.legendText4, R.id.legendText5, R.id.legendText6, R.id.legendText7)
            .map { header.findViewById<TextView>(it) }
        assertEquals(listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс"), legends.map { it.text.toString() })
        legends.forEachIndexed { i, legend ->
            val column = box(week.getChildAt(i))
            assertTrue("$i ${box(legend)} $column", legend.isShown && box(legend).top == box(legends[0]).top && box(legend).bottom <= column.top
                && box(legend).top >= box(header.findViewById(R.id.textViewHeader)).bottom && box(legend).centerX() in column.left..column.right)
        }
        // The notice panel waits for the days (its Save had no days and no reasons to read).
        assertEquals(View.GONE, fragment.binding.dayNotificationView.container.visibility)
        // The legend: each kind of absence its picture, the picture beside its text.
        with(fragment.binding.layoutLegend) {
            listOf(R.id.imageViewIconComplete to attendanceLegendCompleteAbsenceTextView, R.id.imageViewIconPartial to attendanceLegendPartialAbsenceTextView).forEach { (id, text) ->
                val icon = root.findViewById<android.widget.ImageView>(id)
                assertTrue("${icon.drawable} $icon $text", icon.drawable != null && icon.right <= text.left && icon.top < text.bottom && text.top < icon.bottom)
            }
        }
        // The screen opens on "Добавить" alone; its selection's "Отмена" and "Продолжить" show once it is pressed.
        fun shownButtons() = with(fragment.binding) { listOf(buttonAddNotification, buttonSelectionCancel, buttonSelectionContinue).map { it.isShown } }
        assertEquals(listOf(true, false, false), shownButtons())
        fragment.binding.buttonAddNotification.performClick()
        assertEquals(listOf(true, true), shownButtons().drop(1))
        // The days are tapped on the calendar; a chosen day shows its frame, its number drawn over it.
        listOf(monday, monday.plusDays(1)).forEach { cell(fragment, it).root.performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Выберите дни отсутствия", fragment.binding.textViewSelectionInfo.text.toString())
        // The hint shows with the selection, above the months, on the first screen.
        val hint = fragment.binding.textViewSelectionInfo
        assertTrue("${box(hint)}", hint.isShown && hint.bottom <= fragment.binding.calendarView.top && box(hint).bottom <= activity.window.decorView.height)
        val chosen = cell(fragment, monday)
        assertTrue(chosen.imageViewFrame.isShown && chosen.imageViewFrame.drawable != null)
        assertReadable(chosen, monday, chosen.imageViewFrame)
        fragment.binding.buttonSelectionContinue.performClick()
        val panel = fragment.binding.dayNotificationView
        assertTrue(waitUntil { panel.spinnerReason.adapter?.count ?: 0 > 0 })
        panel.spinnerReason.setText("Болезнь", false)
        panel.spinnerReason.onItemClickListener.onItemClick(null, null, 0, 0)
        // The panel's fields say what they take: the reason under its title, the comment by its hint.
        assertEquals("Причина отсутствия", panel.root.findViewById<TextView>(R.id.tvReasonTitle).text.toString())
        assertEquals("Комментарий", panel.root.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.descriptionLayout).hint.toString())
        assertTrue(panel.spinnerReason.bottom <= panel.etDescription.top + panel.root.findViewById<View>(R.id.descriptionLayout).top)
        panel.btnSave.performClick()

        assertTrue(waitUntil { stub.data.table("core/attendance_notifications").size == 3 })
        assertEquals(setOf(monday.toString(), monday.plusDays(1).toString()),
            stub.data.table("core/attendance_notifications").all().map { it.str("date")!!.take(10) }.toSet() - wednesday.toString())
        // The confirmation shows, and closes the panel.
        assertTrue(DiaryStand.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(activity.getString(R.string.attendance_day_notification_created),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        assertTrue(DiaryStand.waitFor { panel.container.visibility == View.GONE })
        // Reloaded, the day with a notice shows its circle, its number drawn over it.
        assertTrue(DiaryStand.waitFor { screen()!!.viewModel.getCalendarDay(monday) != null && cell(screen()!!, monday).imageViewCircle.isShown })
        val whole = assertReadable(cell(screen()!!, monday), monday, cell(screen()!!, monday).imageViewCircle)
        // Wednesday, missed in part, has another circle than the whole day's, its number readable on it.
        assertNotEquals(whole, assertReadable(cell(screen()!!, wednesday), wednesday, cell(screen()!!, wednesday).imageViewCircle))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the calendar's days are drawn
    fun aTappedDayShowsItsMissedLessonAndEventAboveTheCalendarAndTheArrowHidesThem() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub, type = "parent")
        val groups = stub.data.groupIdsOfStudent(pupil.toString())
        KoinContextHandler.get().get<UserPreferences>().preferences.edit().putString("user_group_ids", groups.joinToString(",")).commit()
        // A day of its month's last row, within the calendar's periods (this month's, or the nearest end's, last day): its third lesson missed (a notice for its bell), and an event.
        val periods = stub.data.periods.all()
        val day = LocalDate.now().coerceIn(periods.minOf { LocalDate.parse(it.str("begin_date")) }, periods.maxOf { LocalDate.parse(it.str("end_date")) }).let { it.withDayOfMonth(it.lengthOfMonth()) }
        val lesson = stub.data.addScheduleItem(groups.first().toLong(), day, 3, null)
        stub.data.table("core/attendance_notifications").insert(obj("date" to day.toString(), "bell_id" to 3, "student_profile_id" to pupil,
            "nonattendance_reason_id" to 1, "parent_profile_id" to KoinContextHandler.get().get<UserPreferences>().parentProfileId))
        stub.data.table("organizer/events").insert(obj("title" to "Экскурсия в музей", "date" to day.toString(), "interval_start" to "12:00", "interval_end" to "14:00"))

        KoinContextHandler.get().get<ScreenNavigator>().openAttendance()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? AttendanceFragment
        assertTrue(waitUntil { screen()?.viewModel?.getCalendarDay(day) != null })
        val fragment = screen()!!
        DiaryStand.pass(500)
        // The user scrolls the calendar and the page to the day and taps it; the day shows its event's dot.
        fragment.binding.calendarView.scrollToMonth(YearMonth.from(day))
        DiaryStand.pass(500)
        val page = fragment.binding.calendarView.parent.parent as android.widget.ScrollView
        val cell = cell(fragment, day).root
        page.scrollTo(0, Rect().also { cell.getDrawingRect(it); page.offsetDescendantRectToMyCoords(cell, it) }.top - page.height / 2)
        DiaryStand.pass(500)
        assertTrue(cell(fragment, day).imageViewEvent.let { it.isShown && it.drawable != null })
        DiaryStand.tapOnScreen(activity, cell)
        DiaryStand.pass(500)
        // The details show above the calendar, which stays within the page and the screen.
        val details = fragment.requireView().findViewById<View>(R.id.tvDateName).parent as View
        val screenBox = Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height)
        fun seen(v: View) = Rect().also { v.getGlobalVisibleRect(it) }
        val date = details.findViewById<TextView>(R.id.tvDateName)
        assertTrue("${seen(date)}", date.isShown && seen(date).height() == date.height && screenBox.contains(seen(date)) && date.text.isNotEmpty())
        assertTrue("${details.bottom} ${fragment.binding.calendarView.top}", details.bottom <= fragment.binding.calendarView.top)
        assertTrue("${seen(fragment.binding.calendarView)}", fragment.binding.calendarView.isShown && Rect.intersects(seen(fragment.binding.calendarView), screenBox))
        // They list the missed lesson, with its time, and the day's event.
        fun texts(id: Int) = details.findViewById<RecyclerView>(id).let { list -> list.children.map { row -> (row as ViewGroup).children.filterIsInstance<TextView>().joinToString(" ") { it.text } }.toList() }
        assertEquals(listOf("1. ${lesson.str("subject_name")} 10:20–11:05"), texts(R.id.recyclerView))
        assertTrue(details.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).let { seen(it).height() == it.height && screenBox.contains(seen(it)) })
        assertTrue(texts(R.id.recyclerEventView).toString(), texts(R.id.recyclerEventView).any { it.contains("Экскурсия в музей") })
        // The arrow closes them; the calendar shows again.
        DiaryStand.tapOnScreen(activity, details.findViewById(R.id.btnBack))
        DiaryStand.pass(500)
        assertTrue(!details.isShown && fragment.binding.calendarView.isShown)
    }

    /**
     * The question whether to replace the chosen days' notice is not brought back when the calendar's saved state is
     * restored (as after a turn of the device): its closing reported the refusal, and the days keep their notice.
     */
    @Test
    fun replaceQuestionClosesWhenTheCalendarIsRestored() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub, type = "parent")
        KoinContextHandler.get().get<UserPreferences>().preferences.edit()
            .putString("user_group_ids", stub.data.groupIdsOfStudent(pupil.toString()).joinToString(",")).commit()
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        stub.data.table("core/attendance_notifications").insert(obj("date" to "$monday 00:00:00", "bell_id" to 1, "student_profile_id" to pupil,
            "nonattendance_reason_id" to 1, "parent_profile_id" to KoinContextHandler.get().get<UserPreferences>().parentProfileId))
        KoinContextHandler.get().get<ScreenNavigator>().openAttendance()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        assertTrue(waitUntil { (shown() as? AttendanceFragment)?.viewModel?.state?.calendarPeriod != null })
        val fragment = shown() as AttendanceFragment
        fragment.binding.buttonAddNotification.performClick()
        fragment.selectedDates += listOf(monday, monday.plusDays(1))
        fragment.binding.buttonSelectionContinue.performClick()
        val panel = fragment.binding.dayNotificationView
        assertTrue(waitUntil { panel.spinnerReason.adapter?.count ?: 0 > 0 })
        panel.spinnerReason.setText("Болезнь", false)
        panel.spinnerReason.onItemClickListener.onItemClick(null, null, 0, 0)
        panel.btnSave.performClick()
        assertTrue(DiaryStand.waitFor { fragment.childFragmentManager.findFragmentByTag("AttendanceWarningDialogFragment") != null })

        val fm = fragment.parentFragmentManager
        val saved = fm.saveFragmentInstanceState(fragment)
        val again = AttendanceFragment().apply { arguments = fragment.arguments; setInitialSavedState(saved) }
        fm.beginTransaction().replace(R.id.mainNavHost, again).commitNow()
        DiaryStand.pass(0)
        assertEquals(null, again.childFragmentManager.findFragmentByTag("AttendanceWarningDialogFragment"))
        assertEquals(1, stub.data.table("core/attendance_notifications").size)
    }

    private fun cell(fragment: AttendanceFragment, date: LocalDate): FragmentAttendanceCalendarDayBinding {
        fun days(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.children?.flatMap { days(it) }?.toList() ?: emptyList())
        return days(fragment.binding.calendarView).mapNotNull { it.tag as? CalendarDayAdapter.DayContainer }
            .first { it.day.date == date && it.day.owner == DayOwner.THIS_MONTH }.binding
    }

    /** The day's number shows over its circle or frame, in a colour that stands out from it; gives the shape's colour. */
    private fun assertReadable(cell: FragmentAttendanceCalendarDayBinding, date: LocalDate, shape: View): Int {
        val number = cell.calendarDayText
        assertTrue(number.isShown)
        assertEquals(date.dayOfMonth.toString(), number.text.toString())
        val month = cell.root.parent.parent as View
        val picture = Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888).also { month.draw(Canvas(it)) }
        fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
        assertTrue("${box(number)} ${box(shape)}", box(shape).contains(box(number).centerX(), box(number).centerY()))
        assertTrue(cell.root.indexOfChild(shape) in 0 until cell.root.indexOfChild(number))
        // The shape's colour, above the number, against the number's colour.
        val under = picture.getPixel(box(shape).centerX() - box(month).left, box(shape).top - box(month).top + shape.height / 8)
        fun light(c: Int) = (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c)) / 255
        assertTrue("${Integer.toHexString(under)}", Math.abs(light(under) - light(number.currentTextColor)) > 0.3)
        return under
    }

    @Test
    fun oneChosenDayListsThatDaysLessons() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub, type = "parent")
        KoinContextHandler.get().get<UserPreferences>().preferences.edit()
            .putString("user_group_ids", stub.data.groupIdsOfStudent(pupil.toString()).joinToString(",")).commit()
        KoinContextHandler.get().get<ScreenNavigator>().openAttendance()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        assertTrue(waitUntil { (shown() as? AttendanceFragment)?.viewModel?.state?.calendarPeriod != null })
        val fragment = shown() as AttendanceFragment
        val tuesday = LocalDate.now().with(DayOfWeek.TUESDAY)
        fragment.binding.buttonAddNotification.performClick()
        fragment.selectedDates += tuesday
        fragment.binding.buttonSelectionContinue.performClick()

        fun rows() = ((shown() as? AttendanceSubjectNotificationFragment)?.view?.findViewById<RecyclerView>(R.id.recycler)
            ?.adapter as? DelegateAdapter)?.items.orEmpty().filterIsInstance<NotificationBySubjectUiModel>()
        assertTrue(waitUntil { rows().isNotEmpty() })
        val day = stub.data.scheduleItems.all().filter { it.str("date") == tuesday.toString() }
        assertEquals(day.map { it.long("id")!!.toInt() }.toSet(), rows().map { it.id }.toSet())

        // The first lesson ticked and saved: its notice is stored and confirmed (no error).
        val screen = shown() as AttendanceSubjectNotificationFragment
        val list = screen.requireView().findViewById<RecyclerView>(R.id.recycler)
        // The lessons lie below the screen's title and date (the list covered them).
        DiaryStand.pass(500)
        val title = screen.requireView().findViewById<View>(R.id.tvTitle)
        assertTrue("${list.top} ${title.bottom}", list.top >= title.bottom && title.bottom > 0)
        // Top down: back (a picture), title, date, lessons, the reason under its title, the comment (its hint), Save.
        fun at(id: Int) = IntArray(2).also { screen.requireView().findViewById<View>(id).getLocationOnScreen(it) }[1]
        val order = listOf(R.id.btnBack, R.id.tvTitle, R.id.tvDate, R.id.recycler, R.id.tvReasonTitle, R.id.spinnerReason, R.id.etDescription, R.id.btnSave, R.id.btnCancel).map(::at)
        assertEquals(order.toString(), order.sorted(), order)
        assertTrue(screen.requireView().findViewById<android.widget.ImageView>(R.id.btnBack).drawable != null)
        assertEquals("Причина отсутствия", screen.requireView().findViewById<TextView>(R.id.tvReasonTitle).text.toString())
        assertEquals("Комментарий", screen.requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.descriptionLayout).hint.toString())
        val first = (list.adapter as DelegateAdapter).items.indexOfFirst { it is NotificationBySubjectUiModel }
        val tick = list.findViewHolderForAdapterPosition(first)!!.itemView.findViewById<CompoundButton>(R.id.checkBoxSelectAll)
        assertEquals("Отсутствует на уроке", tick.text.toString())
        // The box stands beside its lesson, on the lesson's row (it stood above it, under the previous lesson's time).
        val lesson = (tick.parent as View).findViewById<View>(R.id.tvSubjectName)
        assertTrue("${tick.top}-${tick.bottom} ${lesson.top}-${lesson.bottom}", tick.top < lesson.bottom && lesson.top < tick.bottom)
        tick.performClick()
        assertTrue(waitUntil { rows().count { it.isChecked } == 1 && screen.requireView().findViewById<View>(R.id.btnSave).isEnabled })
        DiaryStand.pass(1000)
        screen.requireView().findViewById<View>(R.id.btnSave).performClick()
        assertTrue(waitUntil { stub.data.table("core/attendance_notifications").size == 1 })
        assertTrue(DiaryStand.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(activity.getString(R.string.attendance_day_notification_created),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
