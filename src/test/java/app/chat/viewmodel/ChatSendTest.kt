package app.chat.viewmodel

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.auth3.UserPreferences
import app.navigation.ScreenNavigator
import app.stand.StandUrlProvider
import com.google.gson.JsonArray
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import ui.notification.chats.ChatsFragment
import ui.notifications.NotificationsFragment

/** Job 14: from the notifications hub's chats tab the teacher opens a chat and sends a message. */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest {

    private val stub = StubServer(StubData().seedDemo()).start()

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun messageTypedInTheChatReachesTheServer() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString().trimEnd('/'))
        val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(teacher.long("id")!!, profileId, "rsaa").also { stub.data.activate(it) }
        val chat = stub.data.chats.insert(obj("name" to "5-А", "author_profile_id" to profileId, "chat_admin_id" to profileId,
            "profile_ids" to JsonArray().apply { add(profileId) }, "deleted_for" to JsonArray(), "came_out" to JsonArray(),
            "created_at" to "2024-01-15 10:00:00"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        koin.get<UserPreferences>().preferences.edit()
            .putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "teacher").putInt("school_teacher_id", profileId.toInt())
            .putInt("user_id", teacher.long("id")!!.toInt()).commit()

        koin.get<ScreenNavigator>().openNewsPage(1, null)
        shadowOf(Looper.getMainLooper()).idle()
        val hub = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NotificationsFragment
        val chats = hub.childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single()
        val list = chats.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val chatScreen: Fragment = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)!!
        assertEquals(ChatFragment::class.java, chatScreen.javaClass)
        chatScreen.requireView().findViewById<EditText>(R.id.sendMessageEditor).setText("Завтра контрольная")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the click guard drops taps in the first second
        chatScreen.requireView().findViewById<android.view.View>(R.id.chatSendMessageButton).performClick()
        waitFor { stub.data.chatMessages.all().isNotEmpty() }

        val sent = stub.data.chatMessages.all().single()
        assertEquals(chat.str("id"), sent.str("chat_id"))
        assertEquals("Завтра контрольная", sent.str("text"))
    }
}
