package ru.talrilix.school.library.support.report.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.talrilix.school.R
import ru.talrilix.school.library.idleUntil
import ru.talrilix.school.library.startStub
import stubs.server.str

/** Job 42: a support ticket with category, description and the captcha's answer reaches the support service. */
@RunWith(RobolectricTestRunner::class)
class SupportTicketTest {

    private val stub = startStub()

    @After
    fun stop() {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun ticketIsCreated() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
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
        activity.findViewById<EditText>(R.id.etCaptcha).setText(stub.data.captchas.all().last().str("answer"))
        idleUntil { true }
        activity.findViewById<Button>(R.id.btnSend).performClick()
        val done = activity.findViewById<View>(R.id.clSuccessContainer)
        idleUntil { done.visibility == View.VISIBLE }

        val ticket = stub.data.table("argus/tickets").all().single()
        assertEquals("Не открывается учебник", ticket.str("description"))
        assertEquals(View.VISIBLE, done.visibility)
    }
}
