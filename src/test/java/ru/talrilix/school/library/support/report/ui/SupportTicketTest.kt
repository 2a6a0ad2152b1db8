package ru.talrilix.school.library.support.report.ui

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
        val activity = Robolectric.buildActivity(ReportsActivity::class.java).setup().get()
        val form = activity.findViewById<View>(R.id.svReportContainer)
        idleUntil { form.visibility == View.VISIBLE }

        activity.findViewById<EditText>(R.id.etName).setText("Анна")
        activity.findViewById<EditText>(R.id.etEmail).setText("teacher@school.example")
        activity.findViewById<EditText>(R.id.etDescription).setText("Не открывается учебник")
        activity.findViewById<Spinner>(R.id.spTheme).setSelection(1)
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
