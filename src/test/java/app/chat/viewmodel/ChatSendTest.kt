package app.chat.viewmodel

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.chat.adminselection.WarningDialog
import app.chat.adminselection.member.MemberSelectionFragment
import app.chat.creation.ChatCreationFragment
import app.lesson.StubStand
import com.google.gson.JsonObject
import org.robolectric.Shadows.shadowOf
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import ru.talrilix.school.ui.main.MainActivity
import app.menu.DiaryStand
import app.navigation.ScreenNavigator
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    /** The teacher's chat "5-А" with a parent (and, [withPupil], the pupil; one message of the teacher's) opened from the hub's chats tab. */
    private fun openChat(withPupil: Boolean = false): Triple<MainActivity, JsonObject, ChatFragment> {
        val activity = DiaryStand.startAsTeacher(stub)
        val profileId = DiaryStand.teacherProfile(stub)
        val parent = stub.data.users.first { it.str("login") == "parent" }!!.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val chat = stub.data.chats.insert(obj("name" to "5-А", "author_profile_id" to profileId, "chat_admin_id" to profileId,
            "profile_ids" to JsonArray().apply { add(profileId); add(parent); if (withPupil) add(stub.data.studentProfiles.all()[0].long("id")) },
            "deleted_for" to JsonArray(), "came_out" to JsonArray(),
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
        return Triple(activity, chat, DiaryStand.shown(activity) as ChatFragment)
    }

    @Test
    fun messageTypedInTheChatReachesTheServer() {
        val (activity, chat, chatScreen) = openChat()
        // The title counts the chat's members.
        assertTrue(DiaryStand.waitFor { chatScreen.requireView().findViewById<TextView>(R.id.textViewMembersCount).text.toString() == chatScreen.resources.getQuantityString(R.plurals.chat_members, 2, 2) })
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

        // The toolbar's back shows (it had no icon) and leads back to the hub.
        val back = ArrayList<View>().also { chatScreen.requireView().findViewById<View>(R.id.toolbar).findViewsWithText(it, "Назад", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
        assertTrue(back.isShown && back.width > 0)
        back.performClick()
        DiaryStand.pass(0)
        assertTrue(DiaryStand.shown(activity) is NotificationsFragment)
    }

    /** Job 15 from the chat's menu: "rename" opens the editor on the chat's name, its button saves, and the new name is stored. */
    @Test
    fun chatRenamedFromItsMenu() {
        val (activity, chat, chatScreen) = openChat()
        pickFromMenu(chatScreen, R.id.action_rename_chat)
        DiaryStand.pass(1000)

        val editor = DiaryStand.shown(activity) as ChatCreationFragment
        val button = editor.requireView().findViewById<TextView>(R.id.createChatButton)
        assertEquals("Сохранить", button.text.toString())
        val name = editor.requireView().findViewById<EditText>(R.id.chatName)
        assertEquals("5-А", name.text.toString())
        assertEquals("Название чата", name.hint.toString())
        name.setText("5-А родители")
        assertTrue(DiaryStand.waitFor { editor.viewModel.state.currentChatMembers.size == 2 })
        // The member rows lie below the name field (they covered it).
        val members = editor.requireView().findViewById<RecyclerView>(R.id.currentMemberRecyclerView)
        assertTrue(DiaryStand.waitFor { members.findViewHolderForAdapterPosition(0) != null })
        fun top(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        assertTrue(top(members.findViewHolderForAdapterPosition(0)!!.itemView) >= top(name) + name.height)
        DiaryStand.pass(1000)
        button.performClick()
        assertTrue(DiaryStand.waitFor { stub.data.chats.get(chat.long("id")!!)!!.str("name") == "5-А родители" })
    }

    /** A member search in the rename editor keeps it editing: its button saves the chat's new name (after a search it made a new chat). */
    @Test
    fun chatRenamedAfterAMemberSearch() {
        val (activity, chat, chatScreen) = openChat()
        pickFromMenu(chatScreen, R.id.action_rename_chat)
        DiaryStand.pass(1000)

        val editor = DiaryStand.shown(activity) as ChatCreationFragment
        assertTrue(DiaryStand.waitFor { editor.viewModel.state.currentChatMembers.size == 2 })
        editor.requireView().findViewById<EditText>(R.id.searchNewMemberEditText).setText("Сидоров")
        assertTrue(DiaryStand.waitFor { editor.viewModel.state.searchMembersResult.isNotEmpty() })
        editor.requireView().findViewById<EditText>(R.id.chatName).setText("5-А родители")
        DiaryStand.pass(1000)
        editor.requireView().findViewById<View>(R.id.createChatButton).performClick()
        assertTrue(DiaryStand.waitFor { stub.data.chats.get(chat.long("id")!!)!!.str("name") == "5-А родители" })
        assertEquals(1, stub.data.chats.all().size)
    }

    /** The item [id] picked from the chat's menu. */
    private fun pickFromMenu(chatScreen: ChatFragment, id: Int) {
        DiaryStand.pass(1000)
        chatScreen.requireView().findViewById<View>(R.id.chatMenuButton).performClick()
        DiaryStand.pass(0)
        val content = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val items = (content as? ListView ?: (content as ViewGroup).getChildAt(0) as ListView)
        val item = (0 until items.adapter.count).first { (items.adapter.getItem(it) as MenuItem).itemId == id }
        items.performItemClick(items.adapter.getView(item, null, items), item, items.adapter.getItemId(item))
    }

    /** The chat's "leave" item picked from its menu: the leave warning, shown over the chat. */
    private fun openLeaveWarning(chatScreen: ChatFragment): WarningDialog {
        pickFromMenu(chatScreen, R.id.action_leave_chat)
        DiaryStand.pass(0)
        return (chatScreen.childFragmentManager.findFragmentByTag("AdminSelectFragment") as WarningDialog).also { assertTrue(it.dialog!!.isShowing) }
    }

    /** The chat's saved state restored into a new chat screen, as after a turn of the device or a restored process. */
    private fun restore(chatScreen: ChatFragment): ChatFragment {
        val fm = chatScreen.parentFragmentManager
        val saved = fm.saveFragmentInstanceState(chatScreen)
        val again = ChatFragment().apply { arguments = chatScreen.arguments; setInitialSavedState(saved) }
        fm.beginTransaction().replace(R.id.mainNavHost, again).commitNow()
        DiaryStand.pass(0)
        return again
    }

    /**
     * The leave warning is not brought back when the chat's saved state is restored: the system rebuilds it with no
     * constructor arguments (it had no such constructor, and the app stopped), and without the chat's leave callback it
     * closes.
     */
    @Test
    fun leaveWarningClosesWhenTheChatIsRestored() {
        val (_, _, chatScreen) = openChat(withPupil = true)
        assertTrue(DiaryStand.waitFor { chatScreen.viewModel.chatMembers.size == 3 })
        openLeaveWarning(chatScreen)
        assertNull(restore(chatScreen).childFragmentManager.findFragmentByTag("AdminSelectFragment"))
    }

    /** The admin leaving the chat opens the list of the other members from the warning and picks the new admin there. */
    @Test
    fun newAdminIsPickedFromTheMemberList() {
        val (_, _, chatScreen) = openChat(withPupil = true)
        assertTrue(DiaryStand.waitFor { chatScreen.viewModel.chatMembers.size == 3 })
        val warning = openLeaveWarning(chatScreen)
        DiaryStand.pass(1000)
        warning.binding.newAdminSelector.performClick()
        DiaryStand.pass(0)
        val members = warning.childFragmentManager.findFragmentByTag("MemberSelectionFragment")!!.requireView()
        val list = members.findViewById<RecyclerView>(R.id.listView)
        assertTrue(DiaryStand.waitFor { list.findViewHolderForAdapterPosition(1) != null })
        DiaryStand.pass(1000)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        val name = row.findViewById<TextView>(R.id.periodNameText).text.toString()
        row.performClick()
        members.findViewById<View>(R.id.btnOk).performClick()
        DiaryStand.pass(0)
        assertEquals(name, warning.binding.newAdminSelector.text.toString())
        assertEquals(name, chatScreen.viewModel.uiState.chatAdmin?.name)
    }

    /**
     * The admin's list of members to hand the chat to, open over the leave warning, is rebuilt with no constructor
     * arguments when the chat's saved state is restored (it had no such constructor, and the app stopped), and closes with
     * the warning.
     */
    @Test
    fun newAdminListClosesWithTheLeaveWarningWhenTheChatIsRestored() {
        val (_, _, chatScreen) = openChat(withPupil = true)
        assertTrue(DiaryStand.waitFor { chatScreen.viewModel.chatMembers.size == 3 })
        val warning = openLeaveWarning(chatScreen)
        DiaryStand.pass(1000)
        warning.binding.newAdminSelector.performClick()
        DiaryStand.pass(0)
        assertTrue(warning.childFragmentManager.findFragmentByTag("MemberSelectionFragment") is MemberSelectionFragment)
        assertNull(restore(chatScreen).childFragmentManager.findFragmentByTag("AdminSelectFragment"))
    }
}
