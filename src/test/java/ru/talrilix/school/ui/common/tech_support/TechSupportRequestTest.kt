/*
 * Tests the support form opened from the diary's sign-in menu. sendAsGuest starts the diary
 * MainActivity and taps the menu's send button. It then polls until the TechSupportFragment inside
 * the TechSupportDialog has its captcha and fills in the fields, with a captcha answer the caller
 * derives from the stand's real answer. One test passes the answer unchanged and expects a single
 * ticket and the service's confirmation dialog. The other sends WRONG and expects a new captcha,
 * an empty captcha field and no ticket.
 */
package ru.talrilix.school.ui.common.tech_support

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.lesson.StubStand
import app.menu.DiaryStand
import app.techsupport.TechSupportDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.str

/** "Write to support" from the sign-in menu: a guest answers the captcha, the ticket reaches the support service and its answer is shown. */
@RunWith(RobolectricTestRunner::class)
class TechSupportRequestTest : StubStand() {

    /** Opens the form from the sign-in menu, fills it in as a guest with [answer] to the captcha and sends it. */
    private fun sendAsGuest(answer: (String) -> String): TechSupportFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        DiaryStand.pass(1500)
        val menu = DiaryStand.shown(activity)!!
        menu.requireView().findViewById<View>(R.id.btnSupportSendEmail).performClick()

        var form: TechSupportFragment? = null
        assertTrue(DiaryStand.waitFor {
            // The form sits two levels down: the dialog is a child of the menu, and the form is a
            // child of the dialog; a non-null captcha means the captcha has loaded.
            form = menu.childFragmentManager.fragments.filterIsInstance<TechSupportDialog>().firstOrNull()
                ?.childFragmentManager?.findFragmentById(R.id.techSupportFragment) as? TechSupportFragment
            form?.captcha != null
        })
        val f = form!!
        // Each field says what it asks for.
        assertEquals(listOf("Имя", "Электронная почта", "Описание"), listOf(R.id.tvNameTitle, R.id.tvEmailTitle, R.id.tvDescriptionTitle).map { f.requireView().findViewById<TextView>(it).text.toString() })
        assertEquals("Фамилия и имя", f.binding.nameLayout.hint.toString())
        // The item-click call records the role at position 1, and setText with filtering off shows
        // that role's label without opening the dropdown.
        f.binding.spinnerRole.onItemClickListener.onItemClick(null, null, 1, 0)
        f.binding.spinnerRole.setText(f.resources.getStringArray(R.array.tech_support_roles)[1], false)
        f.binding.etDescription.setText("Не открывается дневник")
        f.binding.etName.setText("Сидорова Мария")
        f.binding.etEmail.setText("parent@school.example")
        // The newest captcha in the stand is the one the form just loaded.
        f.binding.etCaptcha.setText(answer(stub.data.captchas.all().last().str("answer")!!))
        (f.parentFragment as Fragment).requireView().findViewById<View>(R.id.btnSend).performClick()
        return f
    }

    @Test
    fun guestSendsARequest() {
        sendAsGuest { it }

        assertTrue(DiaryStand.waitFor { stub.data.supportRequests.all().isNotEmpty() })
        // single fails if the send created no ticket or more than one.
        val ticket = stub.data.supportRequests.all().single()
        assertEquals("parent@school.example", ticket.str("email"))
        // The service's answer is shown, not the "system unavailable" error.
        assertTrue(DiaryStand.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        // The confirmation names the ticket's id as the stand stored it.
        assertEquals("Обращение №${ticket.str("id")} зарегистрировано",
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun wrongCaptchaGetsANewOne() {
        val form = sendAsGuest { "WRONG" }
        // The id of the captcha the wrong answer was sent for; a different id later means a new
        // captcha was fetched.
        val first = form.captcha!!.id

        assertTrue(DiaryStand.waitFor { form.captcha!!.id != first })
        assertTrue(form.binding.etCaptcha.text.isNullOrEmpty())
        assertTrue(stub.data.supportRequests.all().isEmpty())
    }
}
