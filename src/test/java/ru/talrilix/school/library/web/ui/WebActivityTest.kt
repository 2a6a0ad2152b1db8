/*
 * Starts WebActivity from a bare host Activity with a content address. The test then builds the
 * started intent into the viewer and checks that its WebView loaded that address and that
 * CookieManager holds clientType=android for the address's host.
 */
package ru.talrilix.school.library.web.ui

import android.app.Activity
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebView
import app.session.init.AppComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R

/** A web material opens in the in-app viewer with the library session's cookies on its host. */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest {

    /**
     * Stops Koin after each test so the next one can start its own.
     */
    @After
    fun stop() = stopKoin()

    @Test
    fun opensWebMaterialWithSessionCookies() {
        // Called before the viewer starts so the session graph exists when the viewer is created.
        AppComponentHolder.getSessionComponent()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        WebActivity.start(host, "https://content-host.example/composer/doc/5", true)
        val viewer = Robolectric.buildActivity(WebActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Runs the work the viewer posted to the main looper, including the page load.
        shadowOf(Looper.getMainLooper()).idle()

        val web = viewer.findViewById<WebView>(R.id.webView)
        assertEquals("https://content-host.example/composer/doc/5", shadowOf(web).lastLoadedUrl)
        assertTrue(CookieManager.getInstance().getCookie("https://content-host.example/").contains("clientType=android"))
    }
}
