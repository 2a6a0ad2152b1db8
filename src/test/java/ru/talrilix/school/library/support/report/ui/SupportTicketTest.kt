package ru.talrilix.school.library.support.report.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import stubs.server.str

/** Job 42: a support ticket with the chosen category, description and the captcha's answer reaches the support service. */
@RunWith(RobolectricTestRunner::class)
class SupportTicketTest : StubStand(port = stubPort) {

    /** Opens the form, fills it with [captcha]'s answer to the loaded captcha and sends it. */
    private fun send(captcha: () -> String?): ReportsActivity {
        val start = Intent(RuntimeEnvironment.getApplication(), ReportsActivity::class.java).putExtra("AUTH_MODE", true)
        val activity = Robolectric.buildActivity(ReportsActivity::class.java, start).setup().get()
        val form = activity.findViewById<View>(R.id.svReportContainer)
        idleUntil { form.visibility == View.VISIBLE }

        activity.findViewById<EditText>(R.id.etName).setText("Анна")
        activity.findViewById<EditText>(R.id.etEmail).setText("teacher@school.example")
        activity.findViewById<EditText>(R.id.etDescription).setText("Не открывается учебник")
        val theme = activity.findViewById<Spinner>(R.id.spTheme)
        theme.setSelection(1, false)
        theme.onItemSelectedListener!!.onItemSelected(theme, View(activity), 1, 1L)
        activity.findViewById<EditText>(R.id.etCaptcha).setText(captcha())
        idleUntil { true }
        activity.findViewById<Button>(R.id.btnSend).performClick()
        return activity
    }

    @Test
    fun ticketIsCreated() {
        val activity = send { stub.data.captchas.all().last().str("answer") }
        val done = activity.findViewById<View>(R.id.clSuccessContainer)
        idleUntil { done.visibility == View.VISIBLE }

        val ticket = stub.data.table("argus/tickets").all().single()
        assertEquals("Не открывается учебник", ticket.str("description"))
        assertEquals(stub.data.table("argus/categories").all()[1].str("id"), ticket.str("categoryId"))
        assertEquals(View.VISIBLE, done.visibility)
        // The captcha is drawn at the size of the server's picture (120x40), so its characters can be read.
        val captcha = activity.findViewById<ImageView>(R.id.ivCaptcha)
        idleUntil { captcha.drawable != null }
        assertEquals(120 to 40, captcha.drawable.intrinsicWidth to captcha.drawable.intrinsicHeight)
    }

    /** A wrong captcha answer: the service creates nothing, and the form comes back with the error. */
    @Test
    fun wrongCaptchaKeepsTheForm() {
        val activity = send { "неверно" }
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(stub.data.table("argus/tickets").all().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.svReportContainer).visibility)
    }
}
