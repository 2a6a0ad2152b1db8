package app.qrreader.ui

import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.diary.details.DiaryDetailsFragment
import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ui.role_select.RoleSelectFragment
import app.lesson.StubStand
import app.menu.DiaryStand
import com.google.mlkit.common.internal.MlKitInitProvider
import java.time.DayOfWeek
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.data.model.push.notifications.MarkNotificationMessage
import ru.talrilix.school.data.model.ui.diary.EducationType
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/**
 * Job 7: the lesson's "scan QR" button opens the reader, which binds the camera (the stand-in camera,
 * stubs/engine/CameraStandIn.kt, sends no frames); a code read for the lesson registers the user as
 * present and the lesson details come back. The button shows for a teacher on an additional-education
 * lesson (DiaryDetailsFragment), whose details a mark push opens (job 50); the Госуслуги sign-in stores
 * the person's guid that the check-in sends.
 */
@RunWith(RobolectricTestRunner::class)
class QrCheckInTest : StubStand() {

    @Test
    fun teacherReadsTheCodeOfAnAdditionalLessonAndIsRegistered() {
        val child = stub.data.studentProfiles.all().single().long("id")!!
        val teacher = stub.data.addUser("Игорь", "Лебедев", "Андреевич", 1, listOf("teacher", "parent"), login = "qr-teacher",
            childrenProfileIds = listOf(child))
        val profile = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val lesson = stub.data.table("core/ae_schedule_items").insert(obj("date" to LocalDate.now().toString(),
            "begin_time" to "15:00", "end_time" to "15:45", "ae_lesson_name" to "Робототехника", "teacher_id" to profile,
            "room_id" to stub.data.rooms.all().first().long("id")))

        // Signed in through Госуслуги, the person chooses the teacher's role.
        DiaryStand.storeSignIn(stub, "qr-teacher", "esia")
        val start = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun roles() = DiaryStand.shown(start.get())?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(start.get()) is RoleSelectFragment && roles()?.findViewHolderForAdapterPosition(0) != null })
        val teacherCard = roles()!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(start.get().getString(R.string.role_teacher), teacherCard.findViewById<TextView>(R.id.tv_role_title).text.toString())
        teacherCard.performClick()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(start.get()) !is RoleSelectFragment && DiaryStand.prefs().getUserType() == "teacher" })
        start.pause().stop().destroy()

        // The mark push opens the lesson's details with the scan button. (Their name, time and place stay
        // empty for a teacher: the details' load asks for the pupil's profile, which a teacher hasn't.)
        val push = MarkNotificationMessage(profile.toInt(), "Оценка", "5", lesson.long("id")!!.toInt(), EducationType.ADDITIONAL)
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("NotificationMessage", push)).setup().get()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        assertTrue(DiaryStand.waitFor { shown() is DiaryDetailsFragment })
        val details = shown() as DiaryDetailsFragment
        val scan = details.requireView().findViewById<android.view.View>(R.id.scanQrButton)
        assertEquals(android.view.View.VISIBLE, scan.visibility)

        // The platform starts the manifest's providers with the process; Robolectric leaves them to the test.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "ru.talrilix.school.mlkitinitprovider")
        DiaryStand.pass(1000) // past the click guard's first second
        scan.performClick()
        assertTrue(waitUntil { shown() is QrReaderFragment })
        val reader = shown() as QrReaderFragment
        // The reader's toolbar names it and shows its back (a black preview with no title before).
        val toolbar = reader.requireView().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        assertEquals("Отметка по QR-коду", toolbar.title.toString())
        assertTrue(ArrayList<android.view.View>().also { toolbar.findViewsWithText(it, "Назад", android.view.View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single().isShown)
        val analysis = QrReaderFragment::class.java.getDeclaredField("imageAnalysis").apply { isAccessible = true }
        assertTrue(waitUntil { (analysis.get(reader) as ImageAnalysis?)?.let(ProcessCameraProvider.getInstance(activity).get()::isBound) == true })

        reader.onCodeRead("room-101")
        assertTrue(waitUntil { shown() is DiaryDetailsFragment && shown() !== details })

        // The Госуслуги sign-in stored the person's guid: the server registers that person.
        assertEquals(listOf(teacher.str("guid")), stub.data.qrAttendances.all().map { it.str("contingent_guid") })
        assertEquals("room-101", stub.data.qrAttendances.all().single().str("qr_info"))
    }

    @Test
    fun codeOfAnUnknownPupilIsRefusedAndTheReaderStays() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        KoinContextHandler.get().get<UserPreferences>().preferences.edit().putString("contingent_guid", "no-such-guid").commit()
        val details = openFirstLesson(activity, LocalDate.now().with(DayOfWeek.MONDAY))
        assertTrue(waitUntil { details.viewModel.state.data != null })

        val reader = KoinContextHandler.get().get<QRCodeReaderViewModel>()
        reader.sendQRData(reader.viewModelScope, "room-101", details.viewModel.state.data!!.lesson)

        // An answer other than 200/201 is "system unavailable" (no answer at all would be a network error).
        assertTrue(waitUntil { reader.state.errorMessage != null })
        assertEquals(activity.getString(R.string.error_system_not_available), reader.state.errorMessage)
        assertTrue(stub.data.qrAttendances.all().isEmpty())
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) === details)
    }
}
