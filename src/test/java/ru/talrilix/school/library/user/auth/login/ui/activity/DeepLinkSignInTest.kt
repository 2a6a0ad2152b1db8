/*
 * Robolectric tests of signing in to the library from a portal's dynamic link. The first test
 * launches DeepLinkLaunchActivity with the link and the Dynamic Links extra. A SecurityManager
 * turns the app's System.exit into an exception, and the test then checks the kept preferences and
 * the alarm that relaunches the app. The other tests write those same preference keys themselves
 * through signInWithKeptLink and start LoginActivity. They then follow the intents it starts: to
 * the library's MainActivity, and from there to a lesson preview or to the book reader. All of
 * them read and seed the stand data inherited from StubStand as data.
 */
package ru.talrilix.school.library.user.auth.login.ui.activity

import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.insertSlideTemplate
import app.lesson.modal.AppRestarter
import app.lesson.stubPort
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.dynamiclinks.internal.DynamicLinkData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.google.gson.JsonArray
import ru.talrilix.school.library.ContentActivity
import ru.talrilix.school.library.main.ui.activity.MainActivity
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.ui.lesson.TeacherLessonPhoneActivity
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj
import stubs.server.str
import java.security.Permission

/**
 * Job 47: the portal's dynamic link, handed in as Play services does, is kept (DeepLinkLaunchActivity's
 * keys) and the app schedules its relaunch for the re-login and exits; after the restart the library
 * sign-in logs in with the link's session and hands its address to the main screen.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkSignInTest : StubStand(port = stubPort) {

    /**
     * Removes every FirebaseApp after each test, because the first test calls initializeApp for
     * the default app and a second call with the same name would throw.
     */
    @After
    fun stop() {
        FirebaseApp.clearInstancesForTest()
    }

    @Test
    fun dynamicLinkIsKeptAndAppRestartsForRelogin() {
        val app = RuntimeEnvironment.getApplication()
        // The default FirebaseApp has to exist before the launch activity can read Dynamic Links
        // from its intent.
        FirebaseApp.initializeApp(
            app,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("test-api-key")
                .setProjectId("test-project").build()
        )
        val backUrl = "https://content-host.example/composer2/lesson/7/view"
        // The four query parameters are what the test later reads back: userId 17 and profileId 42
        // as ints, and authToken and backurl as strings.
        val link = Uri.parse("https://portal.example/sso").buildUpon()
            .appendQueryParameter("userId", "17").appendQueryParameter("profileId", "42")
            .appendQueryParameter("authToken", "link-token").appendQueryParameter("backurl", backUrl).build()
        // Play services opens the app on the link and hands in the link's data as this extra
        val intent = Intent(Intent.ACTION_VIEW, link).setClass(app, DeepLinkLaunchActivity::class.java)
        // Stores DynamicLinkData as a SafeParcelable under the extra key Dynamic Links reads; its
        // second argument, the portal link, is the deep link the activity receives.
        SafeParcelableSerializer.serializeToIntentExtra(
            DynamicLinkData("https://school.page.link/sso", link.toString(), 0, 0L, null, null),
            intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA"
        )
        val launch = Robolectric.buildActivity(DeepLinkLaunchActivity::class.java, intent)
        var exit: ExitCalled? = null
        // Installed only around setup and idling, so checkExit throws ExitCalled instead of ending
        // the JVM; the finally block removes it even when something else fails.
        System.setSecurityManager(NoExit())
        try {
            launch.setup()
            idleUntil(5000)
        } catch (e: Throwable) {
            // ExitCalled may come wrapped in other exceptions, so the whole cause chain is
            // searched; any failure without it is rethrown rather than hidden.
            exit = generateSequence(e) { it.cause }.filterIsInstance<ExitCalled>().firstOrNull() ?: throw e
        } finally {
            System.setSecurityManager(null)
        }

        // If the app never exits, exit stays null and exit?.status is null, so this fails just as
        // a non-zero status would.
        assertEquals(0, exit?.status)
        // Each getInt defaults to 0 and each getString to null, so a missing key fails its
        // assertion instead of passing.
        val kept = launch.get().deepLinkStorage.preferences
        assertEquals(17, kept.getInt("DEEPLINK_USER_ID_KEY", 0))
        assertEquals(42, kept.getInt("DEEPLINK_PROFILE_ID_KEY", 0))
        assertEquals("link-token", kept.getString("DEEPLINK_AUTH_TOKEN_KEY", null))
        assertEquals(backUrl, kept.getString("DEEPLINK_BACK_URL_KEY", null))
        // The !! fails the test when no alarm was scheduled; the alarm's PendingIntent must start
        // an activity.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).nextScheduledAlarm!!
        val restart = shadowOf(alarm.operation)
        assertTrue(restart.isActivity)
        // This fully qualified name is the diary's MainActivity, which is not the library
        // MainActivity imported above, so the restart goes through the diary's entry screen.
        assertEquals(ru.talrilix.school.ui.main.MainActivity::class.java.name, restart.savedIntent.component!!.className)
        // The restart reason travels as an ordinal; the -1 default makes a missing extra fail.
        assertEquals(
            AppRestarter.RestartReason.DEEPLINK_RELOGIN.ordinal,
            restart.savedIntent.getIntExtra(AppRestarter.RESTART_REASON, -1)
        )
    }

    @Test
    fun keptLinkSignsInAndOpensMainScreenWithItsAddress() {
        // A book article address; the library main screen has to receive it unchanged as
        // DEEP_LINK_BACK_URL.
        val backUrl = "https://content-host.example/player1/books/0000001A.1.0/articles/1.2"
        val next = signInWithKeptLink(backUrl)
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(backUrl, next.getStringExtra("DEEP_LINK_BACK_URL"))
    }

    /** Keeps a teacher's session with [backUrl] as DeepLinkLaunchActivity does; the library sign-in's next screen. */
    private fun signInWithKeptLink(backUrl: String): Intent? {
        val app = RuntimeEnvironment.getApplication()
        // Gives the device an id before the sign-in reads it.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // Takes the stand's teacher and its first profile; a fresh library session for them
        // supplies the user id, profile id and token that get kept.
        val teacher = data.libraryUsers.first { it.str("login") == "teacher" }!!
        val profileId = teacher.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = data.newLibrarySession(teacher.long("id")!!, profileId)
        // Built without a link only to reach its deepLinkStorage, where the same four keys the
        // first test checks are written; apply puts them in memory at once.
        val launch = Robolectric.buildActivity(DeepLinkLaunchActivity::class.java).setup().get()
        launch.deepLinkStorage.preferences.edit()
            .putInt("DEEPLINK_USER_ID_KEY", session.userId.toInt())
            .putInt("DEEPLINK_PROFILE_ID_KEY", session.profileId.toInt())
            .putString("DEEPLINK_AUTH_TOKEN_KEY", session.token)
            .putString("DEEPLINK_BACK_URL_KEY", backUrl)
            .apply()

        // LoginActivity starts after the keys are written and picks them up; the polling ends at
        // the first started activity, and null comes back if none starts in time.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var next: Intent? = null
        idleUntil(10000) { next = shadowOf(login).nextStartedActivity; next != null }
        return next
    }

    /** A lesson link's sign-in opens the main screen, which starts that lesson's preview. */
    @Test
    @Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
    fun keptLessonLinkOpensTheLessonPreview() {
        val app = RuntimeEnvironment.getApplication()
        // The inserted template's id goes into the lesson address and must come back as the
        // preview's LessonTemplate extra.
        val templateId = insertSlideTemplate(data)
        val next = signInWithKeptLink("https://content-host.example/composer2/lesson/$templateId/view")

        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        var opened: Intent? = null
        // Each read of nextStartedActivity removes that intent, so ?: opened keeps the last one
        // seen while polling waits for the lesson screen among the other screens started.
        idleUntil(10000) { opened = shadowOf(app).nextStartedActivity ?: opened; opened?.component?.className == TeacherLessonPhoneActivity::class.java.name }
        assertEquals(TeacherLessonPhoneActivity::class.java.name, opened?.component?.className)
        assertEquals(templateId, opened!!.getIntExtra(LessonTemplate::class.java.name, 0))
        // KEY_PREVIEW true means the lesson opens as a preview rather than being run.
        assertEquals(true, opened!!.getBooleanExtra("KEY_PREVIEW", false))
    }

    /** A textbook paragraph's link: the main screen finds the book among none downloaded, downloads its version and opens the paragraph in the reader. */
    @Test
    @Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
    fun keptParagraphLinkDownloadsTheBookAndOpensTheParagraph() {
        val app = RuntimeEnvironment.getApplication()
        // The version row, the base named main.zip, and the stored component share ebook id
        // 0000ABCD and version 3, so the main screen can find the book and download its content.
        val bookId = data.table("cms/books").all().first().long("id")!!
        val book = ShadowEngine.textbook("Математика 5", "§1 Числа" to "<p>Натуральные числа</p>", "§2 Дроби" to "<p>Доли</p>")
        data.table("cms/book_versions").insert(obj("book_id" to bookId, "version" to "3", "ebook_id" to "0000ABCD", "moderation_status" to "accepted",
            "bases" to JsonArray().apply { add(obj("id" to 1, "base_id" to "0000ABCD", "base_type" to "main", "base_version" to "3.0",
                "file_name" to "main.zip", "size" to book.length, "required" to true)) }))
        data.addBookComponent("0000ABCD", "3", "main.zip", book.toByteArray())
        // In books/0000ABCD.3/articles/1 the ebook id and version come before the dot-separated
        // suffix, and the final 1 must come back as KEY_PARAGRAPH_PATH.
        val next = signInWithKeptLink("https://content-host.example/player1/books/0000ABCD.3/articles/1")

        Robolectric.buildActivity(MainActivity::class.java, next).setup()
        var opened: Intent? = null
        idleUntil(15000) { opened = shadowOf(app).nextStartedActivity ?: opened; opened?.component?.className == ContentActivity::class.java.name }
        assertEquals(ContentActivity::class.java.name, opened?.component?.className)
        assertEquals("1", opened!!.getStringExtra("KEY_PARAGRAPH_PATH"))
        val reader = Robolectric.buildActivity(ContentActivity::class.java, opened).setup().get()
        val toc = reader.findViewById<android.widget.ListView>(ru.talrilix.school.R.id.table_of_content)
        // The table of contents fills in only after the book loads; the reader still not finishing
        // and its first entry being the first paragraph show the downloaded book opened.
        idleUntil { toc.adapter != null }
        assertFalse(reader.isFinishing)
        assertEquals("§1 Числа", (toc.adapter.getItem(0) as ru.talrilix.school.library.book_content.model.ContentEntry).title)
    }
}

/** What System.exit throws while [NoExit] is installed. */
private class ExitCalled(val status: Int) : SecurityException("System.exit($status)")

/** Allows everything but System.exit. */
@Suppress("DEPRECATION")
private class NoExit : SecurityManager() {
    /**
     * Both checkPermission overloads do nothing, so every check other than exit passes.
     */
    override fun checkPermission(perm: Permission) {}
    override fun checkPermission(perm: Permission, context: Any?) {}
    /**
     * Carries the exit status out in ExitCalled so the test can assert on it.
     */
    override fun checkExit(status: Int) {
        throw ExitCalled(status)
    }
}
