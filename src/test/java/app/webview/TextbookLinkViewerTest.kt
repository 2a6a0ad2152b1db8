/*
 * Checks that opening an e-textbook link shows the app's web view signed in with the library
 * session that the diary sign-in obtained. The test stores a diary sign-in on the stub server and
 * starts the main activity. It waits for the library token to reach preferences, then navigates to
 * a WebViewFragment for the link. It polls until the web view has loaded a URL, then compares that
 * URL's start and end with the stored token, profile id, user id and the link.
 */
package app.webview

import android.webkit.WebView
import app.lesson.StubStand
import app.menu.DiaryStand
import app.navigation.LinkFragmentFactory
import app.navigation.ScreenNavigator
import com.github.terrakok.cicerone.androidx.FragmentScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity

/** An e-textbook link opens in the app's web view, signed in with the library session the diary got. */
@RunWith(RobolectricTestRunner::class)
class TextbookLinkViewerTest : StubStand() {

    @Test
    fun textbookLinkOpensSignedIn() {
        val prefs = DiaryStand.storeSignIn(stub, "teacher", "rsaa")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Navigation waits for the token because the loaded URL is built from it; without the
        // token the URL would not carry it.
        assertTrue(DiaryStand.waitFor { prefs.preferences.getString("library_auth_token", null) != null })

        // What BaseFragment.openLink does for a link on the textbook host.
        val link = "https://textbook.example/book/7"
        KoinContextHandler.get().get<ScreenNavigator>().navigateTo(FragmentScreen(WebViewFragment::class.java.name,
            clearContainer = true, fragmentCreator = LinkFragmentFactory(link)))
        var loaded: String? = null
        // The poll stays false until the fragment is shown, its view is inflated and the web view
        // has loaded a URL.
        assertTrue(DiaryStand.waitFor {
            loaded = (DiaryStand.shown(activity) as? WebViewFragment)?.view?.findViewById<WebView>(R.id.wvMain)
                ?.let { shadowOf(it).lastLoadedUrl }
            loaded != null
        })
        val token = prefs.preferences.getString("library_auth_token", null)!!
        // first() takes a single diary session, and the library session behind the stored token
        // must belong to that session's user.
        assertEquals(stub.data.diarySessions.values.first().userId, stub.data.librarySessions[token]!!.userId)
        val ids = "profileId=${prefs.preferences.getString("library_profile_id", null)}" +
            "&userId=${prefs.preferences.getString("library_user_id", null)}"
        // A trailing "&" is expected after the ids, so further parameters may sit between the ids
        // and backurl; their order is not checked.
        assertTrue(loaded!!, loaded!!.startsWith("${stub.url()}authenticate?authToken=$token&$ids&"))
        // The link must be appended unchanged as the last parameter.
        assertTrue(loaded!!, loaded!!.endsWith("&backurl=$link"))
    }
}
