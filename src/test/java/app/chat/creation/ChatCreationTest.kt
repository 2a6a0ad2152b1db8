package app.chat.creation

import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.chat.viewmodel.ChatFragment
import app.auth3.UserPreferences
import app.lesson.StubStand
import app.menu.DiaryStand
import app.navigation.ScreenNavigator
import com.google.gson.JsonArray
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import ui.notification.chats.ChatsFragment
import ui.notifications.NotificationsFragment

/** Job 15: from the chat list the teacher starts a new chat, finds a pupil by name, adds the pupil and creates the chat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the fixed views' text is measured as drawn, so the member lists get the room left on the screen
class ChatCreationTest : StubStand() {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // frames (list layout) come with the clock
        }
    }

    /** The teacher's chat list, signed in as the seeded teacher; "+" opens the chat editor. Returns it and the teacher's profile id. */
    private fun openEditor(): Pair<ChatCreationFragment, Long> {
        val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(teacher.long("id")!!, profileId, "rsaa").also { stub.data.activate(it) }

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        koin.get<UserPreferences>().preferences.edit()
            .putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "teacher").putInt("school_teacher_id", profileId.toInt())
            .putInt("user_id", teacher.long("id")!!.toInt()).commit()

        koin.get<ScreenNavigator>().openNewsPage(1, null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the click guard drops taps in the first second
        val hub = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NotificationsFragment
        val chats = hub.childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single()
        // The "Чат" button is shown within the screen below the list (it lay below the screen) and a tap on it opens the form.
        DiaryStand.tapOnScreen(activity, chats.requireView().findViewById<View>(R.id.newChatButton))

        return activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as ChatCreationFragment to profileId
    }

    @Test
    fun chatWithAFoundPupilIsCreated() {
        val (creation, profileId) = openEditor()
        val view = creation.requireView()
        view.findViewById<EditText>(R.id.chatName).setText("Математика 5-А")
        val search = view.findViewById<EditText>(R.id.searchNewMemberEditText)
        assertEquals("Поиск участников", search.hint.toString())
        // The search control beside the field shows its picture and says what it is (it was an empty image).
        view.findViewById<ImageView>(R.id.searchButton).run { assertTrue(drawable != null && contentDescription == "Поиск") }
        search.setText("Сидоров")
        val found = view.findViewById<RecyclerView>(R.id.searchMemberRecyclerView)
        waitFor { found.findViewHolderForAdapterPosition(0) != null }
        val pupilRow = (0 until found.adapter!!.itemCount).firstNotNullOf { row ->
            found.scrollToPosition(row)
            waitFor { found.findViewHolderForAdapterPosition(row) != null }
            found.findViewHolderForAdapterPosition(row)!!.itemView.takeIf { it.findViewById<TextView>(R.id.textViewTitle).text.toString() == "Сидоров Пётр Ильич" }
        }
        // The found rows lie below the search field (the list covered the screen from its top).
        assertTrue(IntArray(2).also { pupilRow.getLocationInWindow(it) }[1] >= IntArray(2).also { search.getLocationInWindow(it) }[1] + search.height)
        pupilRow.findViewById<View>(R.id.checkBox).performClick()
        view.findViewById<View>(R.id.createChatButton).performClick()
        waitFor { stub.data.chats.all().isNotEmpty() }

        val chat = stub.data.chats.all().single()
        val pupil = stub.data.studentProfiles.all().single().long("id")
        assertEquals("Математика 5-А", chat.str("name"))
        assertEquals(setOf(profileId, pupil), chat.getAsJsonArray("profile_ids").map { it.asLong }.toSet())
    }

    /** At 320x470 every member found (the pupil and the parent) comes fully into view above the bottom bar and is ticked; the list ran below the screen. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun everyFoundMemberIsTickedOnASmallScreen() {
        val (creation, _) = openEditor()
        val view = creation.requireView()
        view.findViewById<EditText>(R.id.chatName).setText("Сидоровы")
        view.findViewById<EditText>(R.id.searchNewMemberEditText).setText("Сидоров")
        val found = view.findViewById<RecyclerView>(R.id.searchMemberRecyclerView)
        waitFor { found.findViewHolderForAdapterPosition(0) != null }
        val count = found.adapter!!.itemCount
        assertTrue(count >= 2)
        for (row in 0 until count) {
            found.scrollToPosition(row)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the scroll is laid out with the next frame
            val member = found.findViewHolderForAdapterPosition(row)!!.itemView
            val box = member.findViewById<TextView>(R.id.checkBox)
            // The box has no word of its own and stands beside the member's name.
            assertTrue(box.text.isEmpty() && member.findViewById<View>(R.id.textViewTitle).left >= box.right)
            assertEquals(box.height, Rect().also { box.getGlobalVisibleRect(it) }.height())
            box.performClick()
        }
        view.findViewById<View>(R.id.createChatButton).performClick()
        waitFor { stub.data.chats.all().isNotEmpty() }

        assertEquals(count + 1, stub.data.chats.all().single().getAsJsonArray("profile_ids").size())
    }

    @Test
    fun chatWithoutMembersIsNotCreated() {
        val (creation, _) = openEditor()
        creation.requireView().findViewById<EditText>(R.id.chatName).setText("Пустой")
        creation.requireView().findViewById<View>(R.id.createChatButton).performClick()

        assertEquals("Необходимо добавить участников чата", creation.viewModel.state.errorMessage)
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(stub.data.chats.all().isEmpty())
    }

    /** A chat created with no message is listed beside the teacher's older chat (the stand-in answered the list with 500: no chat showed). */
    @Test
    fun chatWithNoMessageIsListedBesideTheOlderChat() {
        val teacher = DiaryStand.teacherProfile(stub)
        val older = stub.data.chats.insert(obj("name" to "5-А", "author_profile_id" to teacher, "chat_admin_id" to teacher,
            "profile_ids" to JsonArray().apply { add(teacher) }, "deleted_for" to JsonArray(), "came_out" to JsonArray(), "created_at" to "2024-01-15 10:00:00"))
        stub.data.chatMessages.insert(obj("chat_id" to older.long("id"), "from_profile_id" to teacher, "text" to "Добрый день", "created_at" to "2024-01-15 10:05:00"))
        val (creation, _) = openEditor()
        val activity = creation.requireActivity()
        creation.requireView().findViewById<EditText>(R.id.chatName).setText("Математика 5-А")
        creation.requireView().findViewById<EditText>(R.id.searchNewMemberEditText).setText("Сидоров")
        val found = creation.requireView().findViewById<RecyclerView>(R.id.searchMemberRecyclerView)
        waitFor { found.findViewHolderForAdapterPosition(0) != null }
        DiaryStand.tapOnScreen(activity, found.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.checkBox))
        DiaryStand.tapOnScreen(activity, creation.requireView().findViewById(R.id.createChatButton))
        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        waitFor { shown() is ChatFragment }
        // The new chat opens; Back returns to the form, and the form's back arrow to the chat list.
        activity.onBackPressedDispatcher.onBackPressed()
        DiaryStand.pass(0)
        val toolbar = (shown() as ChatCreationFragment).requireView().findViewById<Toolbar>(R.id.toolbar)
        DiaryStand.tapOnScreen(activity, ArrayList<View>().also { toolbar.findViewsWithText(it, "Назад", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single())
        waitFor { shown() is NotificationsFragment }

        val list = (shown() as NotificationsFragment).childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun titles() = (0..1).map { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<TextView>(R.id.textViewTitle)?.text.toString() }.toSet()
        waitFor { titles() == setOf("Математика 5-А", "5-А") }
        assertEquals(setOf("Математика 5-А", "5-А"), titles())
    }

    /** Two chats whose last messages fall on one day show their times, the later one first (both read "15.12.2026" and the list's own sort found no time). */
    @Test
    fun chatsOfOneDayShowTheirTimesTheLaterFirst() {
        val teacher = DiaryStand.teacherProfile(stub)
        for ((name, time) in listOf("Утро" to "07:10", "Вечер" to "18:30")) {
            val chat = stub.data.chats.insert(obj("name" to name, "author_profile_id" to teacher, "chat_admin_id" to teacher,
                "profile_ids" to JsonArray().apply { add(teacher) }, "deleted_for" to JsonArray(), "came_out" to JsonArray(), "created_at" to "2026-12-15 07:00:00"))
            stub.data.chatMessages.insert(obj("chat_id" to chat.long("id"), "from_profile_id" to teacher, "text" to name, "created_at" to "2026-12-15 $time:00"))
        }
        val activity = DiaryStand.startAsTeacher(stub)
        KoinContextHandler.get().get<ScreenNavigator>().openNewsPage(1, null)
        DiaryStand.pass(0)
        val list = (DiaryStand.shown(activity) as NotificationsFragment).childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        fun rows() = (0..1).map { list.findViewHolderForAdapterPosition(it)?.itemView?.run { "${findViewById<TextView>(R.id.textViewTitle).text} ${findViewById<TextView>(R.id.textViewDate).text}" } }
        waitFor { rows().all { it != null } }
        assertEquals(listOf("Вечер 15.12.2026 18:30", "Утро 15.12.2026 07:10"), rows())
    }

    /**
     * The class-level selector opened from the form's filter comes back when the form's saved state is restored (as after a
     * turn of the device or a restored process): the system rebuilds it with no constructor arguments (it had no such
     * constructor, and the app stopped), and it still selects class levels.
     */
    @Test
    fun levelSelectorIsRestoredWithTheForm() {
        val (creation, _) = openEditor()
        creation.requireView().findViewById<View>(R.id.extraFilterFirst).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(creation.childFragmentManager.findFragmentByTag("AdminSelectionFragment") is app.period.selection.PeriodSelectionFragment)

        val fm = creation.parentFragmentManager
        val saved = fm.saveFragmentInstanceState(creation)
        val again = ChatCreationFragment().apply { arguments = creation.arguments; setInitialSavedState(saved) }
        fm.beginTransaction().replace(R.id.mainNavHost, again).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        val selector = again.childFragmentManager.findFragmentByTag("AdminSelectionFragment") as app.period.selection.PeriodSelectionFragment
        assertTrue(selector.dialog!!.isShowing)
        waitFor { selector.viewModel.state.adapterItems.isNotEmpty() }
        assertTrue(selector.viewModel.state.adapterItems.all { it.type == ru.talrilix.school.data.model.ui.notification.SelectorType.CLASS_LEVEL })
    }
}
