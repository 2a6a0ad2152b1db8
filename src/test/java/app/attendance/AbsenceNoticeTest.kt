package app.attendance

import androidx.recyclerview.widget.RecyclerView
import app.attendance.notification.AttendanceSubjectNotificationFragment
import app.auth3.UserPreferences
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import app.navigation.ScreenNavigator
import app.ui.adapter.DelegateAdapter
import ru.talrilix.school.data.model.ui.attendance.NotificationBySubjectUiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.str
import java.time.DayOfWeek
import java.time.LocalDate

/** Job 9: a parent opens the attendance calendar, picks two days and a reason, and sends the absence notice. */
@RunWith(RobolectricTestRunner::class)
class AbsenceNoticeTest : StubStand() {

    @Test
    fun parentSendsAnAbsenceNoticeForTheChosenDays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub, type = "parent")
        val groups = stub.data.groupIdsOfStudent(pupil.toString())
        // The pupil's groups, as the diary's schedule load stores them.
        KoinContextHandler.get().get<UserPreferences>().preferences.edit().putString("user_group_ids", groups.joinToString(",")).commit()

        KoinContextHandler.get().get<ScreenNavigator>().openAttendance()
        fun screen() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? AttendanceFragment
        assertTrue(waitUntil { screen()?.viewModel?.state?.calendarPeriod != null })
        val fragment = screen()!!
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        fragment.binding.buttonAddNotification.performClick()
        fragment.selectedDates += listOf(monday, monday.plusDays(1))
        fragment.binding.buttonSelectionContinue.performClick()
        val panel = fragment.binding.dayNotificationView
        assertTrue(waitUntil { panel.spinnerReason.adapter?.count ?: 0 > 0 })
        panel.spinnerReason.setText("Болезнь", false)
        panel.spinnerReason.onItemClickListener.onItemClick(null, null, 0, 0)
        panel.btnSave.performClick()

        assertTrue(waitUntil { stub.data.table("core/attendance_notifications").size == 2 })
        assertEquals(setOf(monday.toString(), monday.plusDays(1).toString()),
            stub.data.table("core/attendance_notifications").all().map { it.str("date")!!.take(10) }.toSet())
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
    }
}
