/*
 * Drives MainActivity against the stub server through the notifications hub. Each test either
 * seeds or reads stub data and signs in, through DiaryStand or signInPupil, or by writing the auth
 * cookie straight into UserPreferences. It then navigates with ScreenNavigator and runs the main
 * looper until the expected fragment or list row shows. Taps that must reach the screen go through
 * DiaryStand.tapOnScreen, so a covering view would take them instead. A one-second pass before a
 * tap clears the click guard.
 */
package app.notification.news

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import app.auth3.UserPreferences
import app.diary.schedule.DiaryFragment
import app.diary.signInPupil
import app.lesson.StubStand
import app.menu.DiaryStand
import com.google.gson.JsonArray
import org.junit.Assert.assertTrue
import stubs.server.obj
import app.navigation.ScreenNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.str
import ui.notification.chats.ChatsFragment
import ui.notifications.NotificationsFragment

/** Job 13: a news push opens the hub on the news tab, which shows the school's news item expanded. */
@RunWith(RobolectricTestRunner::class)
class NewsHubTest : StubStand() {

    /** The bell counts a chat message the teacher hasn't read as soon as the teacher is signed in, not a minute later. */
    @Test
    fun bellCountsTheUnreadAtSignIn() {
        val teacher = DiaryStand.teacherProfile(stub)
        // The parent's first profile id, the other chat member and the sender.
        val parent = stub.data.users.first { it.str("login") == "parent" }!!.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        // Both profiles are members, and nobody has deleted or left the chat.
        val chat = stub.data.chats.insert(obj("name" to "5-А", "author_profile_id" to parent, "chat_admin_id" to parent,
            "profile_ids" to JsonArray().apply { add(teacher); add(parent) }, "deleted_for" to JsonArray(), "came_out" to JsonArray(),
            "created_at" to "2024-01-15 10:00:00"))
        // The message comes from the parent, so for the teacher it is the one unread message the
        // bell should count.
        stub.data.chatMessages.insert(obj("chat_id" to chat.long("id"), "from_profile_id" to parent, "text" to "Добрый день",
            "created_at" to "2024-01-15 10:05:00"))
        // The app is started, then the teacher signs in.
        val activity = DiaryStand.startAsTeacher(stub)
        // Opening the journal classes shows a screen with the bell; pass(0) runs pending
        // main-looper work without moving the clock.
        KoinContextHandler.get().get<ScreenNavigator>().openJournalClasses()
        DiaryStand.pass(0)

        // The badge (drawn as a picture) shows on the screen's bell, counting the one message.
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity)?.view?.findViewById<TextView>(R.id.badge_menu_item_text)?.text?.isNotEmpty() == true })
        // The count is also stored in preferences; the default 0 makes a missing key fail.
        assertEquals(1, DiaryStand.prefs().preferences.getInt("unread_notifications_count", 0))
        // The bell says what it is, and opens the notifications hub.
        val bell = DiaryStand.shown(activity)!!.requireView().findViewById<TextView>(R.id.badge_menu_item_text).parent.parent as android.view.View
        assertEquals("Уведомления", bell.contentDescription)
        // One second of looper time passes, so the click guard lets the tap through.
        DiaryStand.pass(1000)
        bell.performClick()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is NotificationsFragment })
        // The "Чаты" tab shows above the pager (the pager covered it), and a tap on it shows the chat list with the chat.
        val hub = DiaryStand.shown(activity) as NotificationsFragment
        // Tab 1 is the chats tab; the tap is sent at the screen point so a covering pager would
        // catch it.
        DiaryStand.tapOnScreen(activity, hub.requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
        assertEquals(1, hub.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
        // single() fails unless the hub holds exactly one ChatsFragment among its children.
        val chats = hub.childFragmentManager.fragments.filterIsInstance<ChatsFragment>().single().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // A missing row gives the text "null", which simply fails the check until the row binds.
        assertTrue(DiaryStand.waitFor { chats.isShown && chats.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.textViewTitle)?.text.toString() == "5-А" })
    }

    /** The hub opened from the diary's bell leaves to the diary by a tap on its back arrow, also on the "Чаты" tab (the chats page took the Back and stayed). */
    @Test
    fun backArrowLeavesTheHubToTheDiary() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        KoinContextHandler.get().get<ScreenNavigator>().openDiary()
        // The same round runs twice: with tab 0 the hub stays on its first tab, with tab 1 it
        // switches to the chats tab before the back arrow is tapped.
        for (tab in listOf(0, 1)) {
            // In the second round this also waits for the diary to come back from the first round.
            assertTrue(DiaryStand.waitFor { (DiaryStand.shown(activity) as? DiaryFragment)?.view?.isShown == true })
            DiaryStand.pass(1000)
            DiaryStand.tapOnScreen(activity, (DiaryStand.shown(activity) as DiaryFragment).binding.toolbar.menu.findItem(R.id.action_notification).actionView!!)
            assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is NotificationsFragment })
            val hub = DiaryStand.shown(activity)!!.requireView()
            if (tab == 1) DiaryStand.tapOnScreen(activity, hub.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.view)
            // The back arrow is found by its content description; single() fails if there are none
            // or several.
            val arrow = ArrayList<View>().also { hub.findViewById<Toolbar>(R.id.toolbar).findViewsWithText(it, "Назад", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.single()
            DiaryStand.tapOnScreen(activity, arrow)
            // The message names the tab, so a failure shows which round broke.
            assertTrue("tab $tab", DiaryStand.waitFor { DiaryStand.shown(activity) is DiaryFragment })
        }
    }

    @Test
    fun newsPushOpensTheNewsItem() {
        val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        // Activated, so the session's token is accepted by the stub server.
        val session = stub.data.newDiarySession(teacher.long("id")!!, profileId, "rsaa").also { stub.data.activate(it) }
        val news = stub.data.news.all().first()

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        // The cookie is written after the activity is set up, in the form the sign-in stores it.
        koin.get<UserPreferences>().preferences.edit()
            .putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "teacher").putInt("school_teacher_id", profileId.toInt()).commit()

        koin.get<ScreenNavigator>().openNewsPage(0, news.long("id")!!.toInt())
        // idle() runs the pending navigation without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle()
        val hub = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NotificationsFragment
        val tab = hub.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Polls for up to 10 s; the sleep lets the app's background work go on between looper
        // runs.
        val deadline = System.currentTimeMillis() + 10_000
        while (list.findViewHolderForAdapterPosition(0) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }

        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(news.str("title"), item.findViewById<TextView>(R.id.textViewTitle).text.toString())
        // maxLines of Int.MAX_VALUE means the content is not clipped, i.e. the item shows
        // expanded.
        assertEquals(Int.MAX_VALUE, item.findViewById<TextView>(R.id.textViewContent).maxLines)
    }

    /** A news item with two pictures keeps the text between them; only the pictures are dropped. */
    @Test
    fun newsTextBetweenPicturesStays() {
        val teacher = stub.data.users.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(teacher.long("id")!!, profileId, "rsaa").also { stub.data.activate(it) }
        val news = stub.data.news.all().first()
        // The content is text, a picture, text and a picture, so the text with the pictures
        // dropped is the two runs joined.
        stub.data.news.update(news.long("id")!!, obj("content" to "Первый<img src=\"a.png\">Второй<img src=\"b.png\">"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val koin = KoinContextHandler.get()
        koin.get<UserPreferences>().preferences.edit()
            .putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "teacher").putInt("school_teacher_id", profileId.toInt()).commit()

        koin.get<ScreenNavigator>().openNewsPage(0, news.long("id")!!.toInt())
        shadowOf(Looper.getMainLooper()).idle()
        val hub = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as NotificationsFragment
        val tab = hub.childFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // waitFor gives up after 20 s and returns false, which fails the assertion.
        assertTrue(DiaryStand.waitFor { list.findViewHolderForAdapterPosition(0) != null })

        val item = list.findViewHolderForAdapterPosition(0)!!.itemView
        // No separator is expected where the first picture was.
        assertEquals("ПервыйВторой", item.findViewById<TextView>(R.id.textViewContent).text.toString())
    }
}
