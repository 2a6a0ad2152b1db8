/*
 * Robolectric test of registering from the sign-in screen. The register button starts
 * RegistrationActivity for a result, and the test checks that its WebView loads the stand's
 * mobile_registration page. The WebView runs no page here, so the test posts the page's form with
 * OkHttp and checks that the answer contains the JavaScript bridge call and that the new account's
 * stored hash matches the password. It then calls the bridge method success itself and hands the
 * result back to LoginActivity. Finally it waits for the library's main screen and a session
 * belonging to the new account.
 */
package ru.talrilix.school.library.user.auth.login.ui.activity

import android.app.Activity
import android.provider.Settings
import android.webkit.WebView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.session3.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import stubs.server.long
import stubs.server.str
import ru.talrilix.school.library.main.ui.activity.MainActivity as LibraryMainActivity

/** "Register" on the sign-in screen opens the stand's registration page; the account it reports back signs in. */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest : StubStand() {

    @Test
    fun registeredAccountSignsIn() {
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "7e1d2c3b4a596877")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<android.view.View>(R.id.btRegister).performClick()
        // Keeps the intent of the result request; receiveResult later is given this same intent so
        // Robolectric can match the result to that request.
        val asked = shadowOf(login).nextStartedActivityForResult
        assertEquals(RegistrationActivity::class.java.name, asked.intent.component!!.className)

        val registration = Robolectric.buildActivity(RegistrationActivity::class.java, asked.intent).setup().get()
        idleUntil(2000)
        assertEquals(stub.url().resolve("/mobile_registration").toString(),
            shadowOf(registration.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // The page's form is sent as the web view sends it; the answer hands the account to the screen's JavaScript bridge.
        val form = okhttp3.FormBody.Builder().add("last_name", "Новиков").add("first_name", "Олег").add("login", "newpupil").add("password", "secret").build()
        // execute runs the request synchronously on the test thread, so the account exists in the
        // stand data once this returns.
        val answer = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(stub.url().resolve("/mobile_registration")!!).post(form).build()).execute().body!!.string()
        assertTrue(answer, "MobileRegistration.success(\"newpupil\", \"secret\")" in answer)
        val account = stub.data.libraryUsers.first { it.str("login") == "newpupil" }!!
        // The account keeps its password (as the sign-in sends it), so another password is refused.
        assertEquals(ru.talrilix.school.library.utils.session.AuthUtils().hashPassword("secret", false), account.str("password_hash"))
        // Calls the bridge method directly with the account the answer named, as the page's script
        // would.
        registration.success("newpupil", "secret")
        idleUntil(1000) { shadowOf(registration).resultCode == Activity.RESULT_OK }
        assertEquals(Activity.RESULT_OK, shadowOf(registration).resultCode)

        // Delivers the registration's result intent to the sign-in screen, which then signs in
        // with the account it carries.
        shadowOf(login).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(registration).resultIntent)
        var next: android.content.Intent? = null
        idleUntil(10000) {
            // Only the library main screen is kept; any other activity started first is skipped
            // while polling.
            next = shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == LibraryMainActivity::class.java.name } ?: next
            next != null
        }
        assertEquals(LibraryMainActivity::class.java.name, next?.component?.className)
        assertEquals(account.long("id"), SessionManager.getMainSession().userId.toLong())
    }
}
