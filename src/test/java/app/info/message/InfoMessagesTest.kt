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
import app.diary.schedule.DiaryFragment
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.obj
import stubs.server.str
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * After sign-in the current system messages (one without an end lasts the day) are shown one after
 * another; "OK" reports each read to the server, and after the last one the diary opens in their place.
 */
@RunWith(RobolectricTestRunner::class)
class InfoMessagesTest : StubStand() {

    @Test
    fun currentMessagesAreShownInTurnAndMarkedRead() {
        val at = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        for ((title, text) in listOf("Плановые работы" to "Дневник недоступен ночью", "Новая четверть" to "Расписание обновлено"))
            stub.data.systemMessages.insert(obj("title" to title, "message" to text,
                "category" to "warning", "published" to true, "indefinitely" to false,
                "begin" to LocalDateTime.now().minusDays(1).format(at)))
        DiaryStand.storeSignIn(stub, "teacher", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun title() = DiaryStand.shown(activity)?.view?.findViewById<TextView>(R.id.textInfoTitle)?.text?.toString()
        assertTrue(DiaryStand.waitFor { title() == "Плановые работы" })
        DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(DiaryStand.waitFor { title() == "Новая четверть" })
        DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.btnOk).performClick()

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is DiaryFragment })
        assertTrue(DiaryStand.waitFor { stub.data.table("acl/system_messages_read").all().size == 2 })

        // One sign-in a start: the menu under the messages signed in again (a visit more, about 1 s on).
        val shownAt = System.currentTimeMillis()
        DiaryStand.waitFor { System.currentTimeMillis() - shownAt > 3000 }
        assertEquals(1, stub.data.table("authenticate/visits").all().size)
        assertTrue(DiaryStand.shown(activity) is DiaryFragment)
        // Back from the diary leaves the app: neither the messages (it threw there) nor the menu show again.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(DiaryStand.waitFor { activity.isFinishing })
        assertTrue(DiaryStand.shown(activity) !is InfoMessageFragment)
    }

    /** A current message without a start date (the server treats it as begun) is shown like the others. */
    @Test
    fun messageWithoutBeginIsShown() {
        stub.data.systemMessages.insert(obj("title" to "Без начала", "message" to "Дневник обновлён",
            "category" to "warning", "published" to true, "indefinitely" to false))
        DiaryStand.storeSignIn(stub, "teacher", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity)?.view?.findViewById<TextView>(R.id.textInfoTitle)?.text?.toString() == "Без начала" })
    }

    /** A warning is shown before a mobileApp message the server lists first, and "OK" on it reports the warning read. */
    @Test
    fun okMarksTheShownWarningRead() {
        val at = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        for ((title, category) in listOf("Новая версия" to "mobileApp", "Плановые работы" to "warning"))
            stub.data.systemMessages.insert(obj("title" to title, "message" to "Текст", "category" to category,
                "published" to true, "indefinitely" to false, "begin" to LocalDateTime.now().minusDays(1).format(at)))
        val warning = stub.data.systemMessages.all().first { it.str("category") == "warning" }.str("id")
        DiaryStand.storeSignIn(stub, "teacher", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun title() = DiaryStand.shown(activity)?.view?.findViewById<TextView>(R.id.textInfoTitle)?.text?.toString()
        assertTrue(DiaryStand.waitFor { title() == "Плановые работы" })
        DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(DiaryStand.waitFor { title() == "Новая версия" })
        assertEquals(listOf(warning), stub.data.table("acl/system_messages_read").all().map { it.str("message_id") })
    }
}
