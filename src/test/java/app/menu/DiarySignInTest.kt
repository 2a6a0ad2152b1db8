/*
 * Covers how MainActivity signs into the diary and out again, against the stub stand's server and
 * data. Sign-in state lives in two places: the prefs DiaryStand hands out (user type, token, auth
 * cookie, messaging id) and the stand's push-token and session tables. Tests judge outcomes by
 * both, plus the fragment DiaryStand.shown reports. Web sign-in runs without a real page: the test
 * fetches the server's redirect itself and passes it to the web view's client as a request built
 * by redirect. Most checks poll with DiaryStand.waitFor, since loading and navigation finish on
 * later looper turns.
 */
package app.menu

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.diary.details.DiaryDetailsFragment
import app.diary.select.DiarySelectFragment
import app.journal.classlist.JournalClassFragment
import app.navigation.ScreenNavigator
import app.lesson.StubStand
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.talrilix.school.R
import ru.talrilix.school.data.model.push.notifications.MarkNotificationMessage
import ru.talrilix.school.data.model.ui.diary.EducationType
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import ru.talrilix.school.ui.main.MainActivity
import rsaa.auth.RsaaAuthFragment

/** Diary sign-in: with a stored token at launch, or through the sign-in web page; an ended session signs out. */
@RunWith(RobolectricTestRunner::class)
class DiarySignInTest : StubStand() {

    @Test
    fun storedTeacherTokenSignsInAndOpensSystemMessages() {
        // The sign-in is stored before the activity exists, so launch takes the stored-token path.
        // The returned prefs are the ones the asserts read.
        val prefs = DiaryStand.storeSignIn(stub, "teacher", "rsaa")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // Signed in: the push token is registered and the menu gave way to the system messages (or,
        // with none to show, to the diary they lead to).
        assertTrue(DiaryStand.waitFor { stub.data.pushTokens.all().isNotEmpty() && DiaryStand.shown(activity) !is MenuFragment })
        assertEquals("teacher", prefs.getUserType())
        // The auth cookie must be present and non-empty once the stored token is used. The !!
        // fails the test if it is null.
        assertTrue(prefs.getAuthCookie()!!.isNotEmpty())
    }

    @Test
    fun webSignInRedirectSignsTheParentIn() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the launch settle so the menu is the shown fragment before its views are read.
        DiaryStand.pass(1500)
        // The menu's entries each show their own word: the two sign-ins, the policy, the support e-mail and phone.
        val menu = DiaryStand.shown(activity)!!.requireView()
        val words = listOf(R.id.btnEnterEsia, R.id.btnEnterTeacher, R.id.btnPrivacyPolicy, R.id.btnSupportSendEmail, R.id.tvSupportInfo)
            .map { menu.findViewById<android.widget.TextView>(it).text.toString() }
        // All five labels must be non-blank and must differ from each other. The list itself is
        // the failure message.
        assertTrue(words.toString(), words.none { it.isBlank() } && words.toSet().size == words.size)
        menu.findViewById<View>(R.id.btnEnterEsia).performClick()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is RsaaAuthFragment })
        val web = DiaryStand.shown(activity)!!.requireView().findViewById<WebView>(R.id.wvRsaa)
        val page = shadowOf(web).lastLoadedUrl
        // Checked as a prefix, so extra query parameters after these still pass.
        assertTrue(page, page.startsWith("${stub.url()}authenticate/oauth?app=phone&mode=epos&sub_provider=esia"))

        // The page's sign-in, as the web view would follow it, ends in the app's redirect.
        val signedIn = OkHttpClient.Builder().followRedirects(false).build()
            .newCall(Request.Builder().url("${stub.url()}authenticate/oauth/login?sub_provider=esia&login=parent").build())
            .execute().use { it.header("Location")!! }
        // Redirects are not followed, so the Location header is the app redirect itself. Passing
        // it to shouldOverrideUrlLoading stands in for the web view following it.
        web.webViewClient.shouldOverrideUrlLoading(web, redirect(signedIn))

        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is DiarySelectFragment })
        // The parent login in the fetched URL makes the stored user type "parent".
        assertEquals("parent", DiaryStand.prefs().getUserType())

        // The child's diary opens; Back from it leaves the app, not to the used (blank) sign-in page.
        val children = DiaryStand.shown(activity)!!.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
        // Waits for the first child row to bind before clicking it.
        assertTrue(DiaryStand.waitFor { children.findViewHolderForAdapterPosition(0) != null })
        children.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is app.diary.schedule.DiaryFragment })
        activity.onBackPressedDispatcher.onBackPressed()
        // Back from the child's diary must finish the activity.
        assertTrue(DiaryStand.waitFor { activity.isFinishing })
        assertTrue(DiaryStand.shown(activity) !is RsaaAuthFragment)
    }

    @Test
    fun refusedWebSignInTokenShowsTheMenuError() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        DiaryStand.pass(1500)
        DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.btnEnterEsia).performClick()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is RsaaAuthFragment })
        val web = DiaryStand.shown(activity)!!.requireView().findViewById<WebView>(R.id.wvRsaa)

        // An app-scheme redirect whose token no sign-in produced.
        web.webViewClient.shouldOverrideUrlLoading(web, redirect("diaryperm://redirect?token=forged"))

        // The server refuses the token: back on the menu, its error dialog says so.
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is MenuFragment && ShadowDialog.getLatestDialog()?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog()
        // The dialog must show the app's own unknown_error string.
        assertEquals(activity.getString(R.string.unknown_error),
            dialog.findViewById<android.widget.TextView>(android.R.id.message).text.toString())
    }

    /**
     * A minimal main-frame GET redirect with no gesture and no headers, passed to the client's
     * override check.
     */
    private fun redirect(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun markPushOpensItsLessonsDetails() {
        // A parent sign-in is stored first, so the notification arrives in a signed-in session.
        DiaryStand.storeSignIn(stub, "parent", "esia")
        val child = stub.data.studentProfiles.all().single().long("id")!!.toInt()
        val lesson = stub.data.scheduleItems.all().first()
        // The message takes Int ids, so the Long ids from the stub data are narrowed with toInt.
        val push = MarkNotificationMessage(child, "Оценка", "4", lesson.long("id")!!.toInt(), EducationType.GENERAL)

        // The message goes into the launch intent under "NotificationMessage", so the activity
        // handles it at start.
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("NotificationMessage", push)).setup().get()

        // The lesson (a start and a duration) opens in its details, its times shown.
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is DiaryDetailsFragment })
        val view = DiaryStand.shown(activity)!!.requireView()
        // The time interval fills only once the lesson's details have loaded, so the test waits
        // for it.
        assertTrue(DiaryStand.waitFor { view.findViewById<android.widget.TextView>(R.id.textViewTimeInterval).text.isNotEmpty() })
        assertEquals(lesson.str("subject_name"), view.findViewById<android.widget.TextView>(R.id.textViewLesson).text.toString())
    }

    @Test
    fun rejectedStoredTokenIsForgotten() {
        val prefs = DiaryStand.storeSignIn(stub, "teacher", "rsaa")
        // Clearing the sessions leaves the stored token with no session on the stand, so launch's
        // use of it is refused.
        stub.data.diarySessions.clear()

        Robolectric.buildActivity(MainActivity::class.java).setup()

        // Refusal must clear the stored token and must leave no push token registered.
        assertTrue(DiaryStand.waitFor { prefs.getToken().isNullOrEmpty() })
        assertTrue(stub.data.pushTokens.all().isEmpty())
    }

    @Test
    fun backOnTheSignInPageLogsOut() {
        // A token is stored before launch; the test expects it to be gone after backing out.
        val prefs = DiaryStand.prefs().apply { setToken("old-token") }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // "device-1" is set both in prefs and as a push token on the stand, so logging out has a
        // token to remove.
        prefs.setFirebaseMessagingId("device-1")
        stub.data.pushTokens.insert(obj("mobile_token" to "device-1"))
        DiaryStand.pass(1500)
        DiaryStand.shown(activity)!!.requireView().findViewById<View>(R.id.btnEnterTeacher).performClick()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is RsaaAuthFragment })

        activity.onBackPressedDispatcher.onBackPressed()

        // Both the push-token table and the stored token must end up empty.
        assertTrue(DiaryStand.waitFor { stub.data.pushTokens.all().isEmpty() && prefs.getToken().isNullOrEmpty() })
    }

    /** Job 58: a diary call with an ended session gets 401: the sign-in is forgotten and the menu shows again. */
    @Test
    fun endedSessionReturnsToTheMenu() {
        val activity = DiaryStand.startAsTeacher(stub)
        val navigator = KoinContextHandler.get().get<ScreenNavigator>()
        navigator.openJournalClasses()
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is JournalClassFragment })

        // Every session is ended after the journal has loaded, so the next diary call, made
        // through openNewsPage, meets the ended session.
        stub.data.diarySessions.clear()
        navigator.openNewsPage(0, null)
        assertTrue(DiaryStand.waitFor { DiaryStand.shown(activity) is MenuFragment })
        // The stored auth cookie must also be cleared, not just the menu shown.
        assertTrue(DiaryStand.prefs().authCookie.isNullOrEmpty())
    }
}
