package app.chat.viewmodel

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.menu.DiaryStand
import app.navigation.ScreenNavigator
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.chat.ChatMessageUiModel
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import ui.notification.chats.ChatsFragment
import ui.notifications.NotificationsFragment

/** Job 14: from the notifications hub's chats tab the teacher opens a chat, sees its messages and sends one, which the conversation then shows. */
@RunWith(RobolectricTestRunner::class)
class ChatSendTest : StubStand() {

    @Test
    fun messageTypedInTheChatReachesTheServer() {
        val activity = DiaryStand.startAsTeacher(stub)
        val profileId = DiaryStand.teacherProfile(stub)
        val chat = stub.data.chats.insert(obj("name" to "5-А", "author_profile_id" to profileId, "chat_admin_id" to profileId,
            "profile_ids" to JsonArray().apply { add(profileId) }, "deleted_for" to JsonArray(), "came_out" to JsonArray(),
            "created_at" to "2024-01-15 10:00:00"))
        stub.data.chatMessages.insert(obj("chat_id" to chat.long("id"), "from_profile_id" to profileId, "text" to "Добрый день",
            "created_at" to "2024-01-15 10:05:00"))

        KoinContextHandler.get().get<ScreenNavigator>().openNewsPage(1, null)
        DiaryStand.pass(0)
        val hub = DiaryStand.shown(activity) as NotificationsFragment
        val chats = hub.childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single()
        val list = chats.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        DiaryStand.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        DiaryStand.pass(0)

        val chatScreen = DiaryStand.shown(activity) as ChatFragment
        fun shown() = chatScreen.messagesAdapter.snapshot().items.mapNotNull { (it as? ChatMessageUiModel)?.text?.toString() }
        assertTrue(DiaryStand.waitFor { shown() == listOf("Добрый день") })
        chatScreen.requireView().findViewById<EditText>(R.id.sendMessageEditor).setText("Завтра контрольная")
        DiaryStand.pass(1000) // the click guard drops taps in the first second
        chatScreen.requireView().findViewById<android.view.View>(R.id.chatSendMessageButton).performClick()
        DiaryStand.waitFor { stub.data.chatMessages.all().size > 1 }

        val sent = stub.data.chatMessages.all().last()
        assertEquals(chat.str("id"), sent.str("chat_id"))
        assertEquals("Завтра контрольная", sent.str("text"))
        assertTrue(DiaryStand.waitFor { "Завтра контрольная" in shown() })
    }
}
