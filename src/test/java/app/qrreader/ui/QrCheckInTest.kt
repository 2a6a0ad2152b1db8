package app.qrreader.ui

import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.viewModelScope
import app.auth3.UserPreferences
import app.diary.details.DiaryDetailsFragment
import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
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
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.str

/**
 * Job 7: the lesson's "scan QR" button opens the reader, which binds the camera (the stand-in camera,
 * stubs/engine/CameraStandIn.kt, sends no frames); a code read for the lesson registers the pupil as
 * present and the lesson details come back.
 */
@RunWith(RobolectricTestRunner::class)
class QrCheckInTest : StubStand() {

    @Test
    fun readCodeRegistersThePupilAndReturnsToTheLesson() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub)
        val guid = stub.data.users.get(stub.data.studentProfiles.get(pupil)!!.long("user_id")!!)!!.str("guid")
        KoinContextHandler.get().get<UserPreferences>().preferences.edit().putString("contingent_guid", guid).commit()
        val details = openFirstLesson(activity, LocalDate.now().with(DayOfWeek.MONDAY))
        assertTrue(waitUntil { details.viewModel.state.data != null })

        // The platform starts the manifest's providers with the process; Robolectric leaves them to the test.
        Robolectric.setupContentProvider(MlKitInitProvider::class.java, "ru.talrilix.school.mlkitinitprovider")
        details.requireView().findViewById<android.view.View>(R.id.scanQrButton).performClick()
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        assertTrue(waitUntil { shown() is QrReaderFragment })
        val reader = shown() as QrReaderFragment
        val analysis = QrReaderFragment::class.java.getDeclaredField("imageAnalysis").apply { isAccessible = true }
        assertTrue(waitUntil { (analysis.get(reader) as ImageAnalysis?)?.let(ProcessCameraProvider.getInstance(activity).get()::isBound) == true })

        reader.onCodeRead("room-101")
        assertTrue(waitUntil { shown() is DiaryDetailsFragment && shown() !== details })

        assertEquals(listOf(guid), stub.data.qrAttendances.all().map { it.str("contingent_guid") })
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
