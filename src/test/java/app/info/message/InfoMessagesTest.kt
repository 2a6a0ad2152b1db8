package app.info.message

import android.view.View
import android.widget.TextView
import app.lesson.StubStand
import app.menu.DiaryStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.obj
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** After sign-in the current system message (one without an end lasts the day) is shown; "OK" reports it read to the server. */
@RunWith(RobolectricTestRunner::class)
class InfoMessagesTest : StubStand() {

    @Test
    fun currentMessageIsShownAndMarkedRead() {
        val at = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        stub.data.systemMessages.insert(obj("title" to "Плановые работы", "message" to "Дневник недоступен ночью",
            "category" to "warning", "published" to true, "indefinitely" to false,
            "begin" to LocalDateTime.now().minusDays(1).format(at)))
        DiaryStand.storeSignIn(stub, "teacher", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(DiaryStand.waitFor {
            DiaryStand.shown(activity)?.view?.findViewById<TextView>(R.id.textInfoTitle)?.text?.toString() == "Плановые работы"
        })
        DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.btnOk).performClick()

        assertTrue(DiaryStand.waitFor { stub.data.table("acl/system_messages_read").all().isNotEmpty() })
        assertEquals(1, stub.data.table("acl/system_messages_read").all().size)
    }
}
