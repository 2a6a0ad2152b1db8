package app.chat.viewmodel

import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.menu.DiaryStand
import app.navigation.ScreenNavigator
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import stubs.server.obj
import stubs.server.str
import ui.notification.chats.ChatsFragment
import ui.notifications.NotificationsFragment

/** Job 14: from the notifications hub's chats tab the teacher opens a chat and sends a message. */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest : StubStand() {

    @Test
    fun messageTypedInTheChatReachesTheServer() {
        val activity = DiaryStand.startAsTeacher(stub)
        val profileId = DiaryStand.teacherProfile(stub)
        val chat = stub.data.chats.insert(obj("name" to "5-А", "author_profile_id" to profileId, "chat_admin_id" to profileId,
            "profile_ids" to JsonArray().apply { add(profileId) }, "deleted_for" to JsonArray(), "came_out" to JsonArray(),
            "created_at" to "2024-01-15 10:00:00"))

        KoinContextHandler.get().get<ScreenNavigator>().openNewsPage(1, null)
        DiaryStand.pass(0)
        val hub = DiaryStand.shown(activity) as NotificationsFragment
        val chats = hub.childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single()
        val list = chats.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        DiaryStand.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        DiaryStand.pass(0)

        val chatScreen: Fragment = DiaryStand.shown(activity)!!
        assertEquals(ChatFragment::class.java, chatScreen.javaClass)
        chatScreen.requireView().findViewById<EditText>(R.id.sendMessageEditor).setText("Завтра контрольная")
        DiaryStand.pass(1000) // the click guard drops taps in the first second
        chatScreen.requireView().findViewById<android.view.View>(R.id.chatSendMessageButton).performClick()
        DiaryStand.waitFor { stub.data.chatMessages.all().isNotEmpty() }

        val sent = stub.data.chatMessages.all().single()
        assertEquals(chat.str("id"), sent.str("chat_id"))
        assertEquals("Завтра контрольная", sent.str("text"))
    }
}
