package ru.talrilix.school.library.user.auth.login.ui.activity

import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import app.lesson.StubStand
import app.session3.SessionManager
import app.auth3.UserPreferences
import app.diary.signInPupil
import app.lesson.idleUntil
import app.lesson.libraryLogin
import app.lesson.modal.EventDispatcher
import app.lesson.stubPort
import app.loader.base.CalendarLessonSync
import app.loader.factory.ProfileSync
import app.session.init.AppComponentHolder
import app.navigation.ScreenNavigator
import app.test.dialog.MessageDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowToast
import ru.talrilix.school.R
import ru.talrilix.school.library.model.EntityType
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.str
import ru.talrilix.school.library.main.ui.activity.MainActivity as LibraryMainActivity
import ru.talrilix.school.ui.main.MainActivity as DiaryMainActivity

/** The diary's "library" item opens the library sign-in; a stand account signs in and the library opens. */
@RunWith(RobolectricTestRunner::class)
class LibrarySignInTest : StubStand(port = stubPort) {

    @Test
    fun signsInWithCredentialsAndOpensTheLibrary() {
        // A device has an id; the realtime resource name is made from it (read through Settings.System).
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60")
        val diary = Robolectric.buildActivity(DiaryMainActivity::class.java).setup().get()
        diary.onNavigationItemSelected(RoboMenuItem(R.id.library))
        val open = shadowOf(diary).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, open.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, open).setup().get()
        login.findViewById<EditText>(R.id.etLoginBox).setText("teacher")
        val password = login.findViewById<EditText>(R.id.etPasswordBox)
        password.setText("secret")
        // The show-password control shows the typed password, and a second tap masks it again.
        fun shown() = (password.transformationMethod?.getTransformation(password.text, password) ?: password.text).toString()
        login.findViewById<android.view.View>(R.id.ivShowPassword).performClick()
        assertEquals("secret", shown())
        login.findViewById<android.view.View>(R.id.ivShowPassword).performClick()
        assertEquals("••••••", shown())
        login.findViewById<android.view.View>(R.id.btLogin).performClick()

        val looper = shadowOf(Looper.getMainLooper())
        val teacherId = stub.data.libraryUsers.first { it.str("login") == "teacher" }!!.long("id")
        var next: android.content.Intent? = null
        for (i in 0 until 300) {
            looper.idle()
            // The screen's permission request goes by; the next screen is the one it names.
            next = shadowOf(login).nextStartedActivity?.takeIf { it.component != null } ?: next
            // The guest's sign-in that the first start began may open the library before the typed one ends.
            if (next != null && SessionManager.getMainSession().userId.toLong() == teacherId) break
            Thread.sleep(100)
        }
        assertEquals(next.toString(), LibraryMainActivity::class.java.name, next?.component?.className)
        // The session is the typed account's, not the guest's the screen may have started with, and the screen told no failure.
        assertEquals(teacherId, SessionManager.getMainSession().userId.toLong())
        assertFalse(ShadowToast.showedToast("Не удалось открыть библиотеку"))
    }

    /**
     * A first start hands no error to the thread's handler; a wrong password is answered on the form with the
     * server's refusal; on a short screen the form scrolls to its help and terms links; the help link opens the help,
     * its site name a link.
     */
    @Test
    // The guest's sign-in the first start makes goes on to the reader engine.
    @Config(qualifiers = "w320dp-h470dp", shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
    fun wrongPasswordShowsTheRefusalAndHelpOpens() {
        val uncaught = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
        try {
            val teacher = stub.data.libraryUsers.first { it.str("login") == "teacher" }!!
            stub.data.libraryUsers.update(teacher.long("id")!!, stubs.server.obj("password_hash" to "the hash of another password"))
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            login.findViewById<EditText>(R.id.etLoginBox).setText("teacher")
            login.findViewById<EditText>(R.id.etPasswordBox).setText("wrong")
            login.findViewById<android.view.View>(R.id.btLogin).performClick()
            fun texts(v: android.view.View): List<String> = (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }
                ?: listOfNotNull((v as? android.widget.TextView)?.text?.toString())
            idleUntil(10000) { texts(login.window.decorView).any { "Неверный логин или пароль" in it } }

            assertTrue(texts(login.window.decorView).toString(), texts(login.window.decorView).any { "Неверный логин или пароль" in it })
            assertEquals(listOf<Throwable>(), uncaught)

            val links = listOf(R.id.tvLoginHelp, R.id.tvTermsOfUse).map { login.findViewById<android.view.View>(it) }
            generateSequence(links[1].parent) { it.parent }.filterIsInstance<android.widget.ScrollView>().first().run { scrollTo(0, getChildAt(0).height) }
            idleUntil(500)
            assertEquals(listOf(true, true), links.map { it.getGlobalVisibleRect(android.graphics.Rect()) })
            login.findViewById<android.view.View>(R.id.tvLoginHelp).performClick()
            idleUntil(2000)
            val help = login.supportFragmentManager.findFragmentByTag("LoginHelpDialogTag")!!
            val step = help.requireView().findViewById<android.widget.TextView>(R.id.tvStudentStepInfo_1).text as android.text.Spanned
            assertEquals("talrilix.ru", step.getSpans(0, step.length, android.text.style.ClickableSpan::class.java)
                .filter { step.getSpanStart(it) > 0 }.map { step.subSequence(step.getSpanStart(it), step.getSpanEnd(it)).toString() }.single())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }

    /** A first start with no diary session and no stored choice signs in as the guest: no error toast, the library opens. */
    @Test
    @Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
    fun firstStartSignsInAsTheGuest() {
        // No stored choice: the app's graph (and its preferences) outlives an earlier test's sign-in in this sandbox.
        app.chat.di.AuthStateStoreImpl(app.session.init.AppComponentHolder.getAppComponent().getBookmarkComponent()).clear()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        idleUntil(10000) { next = shadowOf(login).nextStartedActivity?.takeIf { it.component != null } ?: next; next != null || login.isFinishing }

        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals(next.toString(), LibraryMainActivity::class.java.name, next?.component?.className)
        assertEquals(stub.data.libraryUsers.first { it.str("login") == "mresh_demo_user_develop" }!!.long("id"), SessionManager.getMainSession().userId.toLong())
    }

    /** An account whose only profile is a role the library doesn't serve (a deputy head) is told so and stays out. */
    @Test
    fun accountWithoutALibraryRoleIsTurnedAway() {
        stub.data.addLibraryUser("deputy", null, "Ольга", "Завучева", "deputy", stub.data.schools.all().first().long("id"))
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.presenter.loginWithCredentials("deputy", "secret")
        idleUntil(10000) { login.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG) != null }

        assertNotNull(login.supportFragmentManager.findFragmentByTag(MessageDialogFragment.TAG))
        assertNull(SessionManager.getMainSession().currentProfile)
    }

    /** A teacher who signed in is remembered: the next start of the sign-in screen doesn't sign in as the guest, it shows the form. */
    @Test
    // The sign-in goes on past the calendar's loading (the reader engine) to keep the profile for the next start.
    @Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
    fun nextStartAfterASignInIsNotTheGuests() {
        assertEquals(LibraryMainActivity::class.java.name, libraryLogin("teacher")?.component?.className)
        val sessions = stub.data.librarySessions.size

        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idleUntil(5000) { again.isFinishing }

        // A guest sign-in would create a session at the server and leave the form for the library.
        assertEquals(sessions, stub.data.librarySessions.size)
        assertFalse(again.isFinishing)
    }

    /**
     * The calendar's lessons, asked for while the device was offline, are asked for again once the network is back; asked for
     * online and failed, they are asked for again after a pause.
     */
    @Test
    @Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
    fun calendarLoadFailedOfflineIsMadeAgainWhenTheNetworkIsBack() {
        libraryLogin("teacher")
        val provider = AppComponentHolder.appComponent().textBookProvider()
        val received = mutableListOf<List<*>?>()
        val sync = CalendarLessonSync(object : ProfileSync.Callbacks {
            override fun <T> onItemsUpdated(items: List<T>?, entityType: EntityType?) {}
            override fun <T> onItemsReceived(items: List<T>?, entityType: EntityType?) { received += items }
            override fun onSyncFailed(entityType: EntityType?) {}
        }, provider.getContact()!!, provider.holder!!.currentSessionId!!)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // Offline, the request fails as a host that can't be resolved.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        sync.onError(java.net.UnknownHostException("no network"))
        // The network is back, as the app tells once its reconnect check is answered.
        shadowOf(connectivity).setActiveNetworkInfo(network)
        EventDispatcher.dispatch(EventDispatcher.EventType.NETWORK_CONNECTED)
        idleUntil(5000) { received.isNotEmpty() }
        assertEquals(1, received.size)

        // Online, a request that fails is made again after its pause.
        sync.onError(java.io.IOException("timeout"))
        idleUntil(5000) { received.size > 1 }
        assertEquals(2, received.size)
    }

    /** A diary user taps "library": the library signs in with the session the diary got for that user and opens. */
    @Test
    fun diaryUserOpensTheLibrarySignedInAsThemselves() {
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60")
        val diary = Robolectric.buildActivity(DiaryMainActivity::class.java).setup().get()
        val profileId = signInPupil(stub)
        val pupil = stub.data.studentProfiles.get(profileId)!!
        val signIn = stub.data.newDiarySession(pupil.long("user_id")!!, profileId, "rsaa").also { stub.data.activate(it) }
        val prefs = KoinContextHandler.get().get<UserPreferences>().preferences
        prefs.edit().putString("auth_cookie", "auth_token = ${signIn.authToken}; profile_id = $profileId;").commit()
        // The diary's schedule gets the library session for its user.
        KoinContextHandler.get().get<ScreenNavigator>().openDiary()
        idleUntil(10000) { prefs.getString("library_profile_id", null) != null }

        diary.onNavigationItemSelected(RoboMenuItem(R.id.library))
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(diary).nextStartedActivity).setup().get()
        var next: android.content.Intent? = null
        idleUntil(10000) { next = shadowOf(login).nextStartedActivity?.takeIf { it.component != null } ?: next; next != null }

        assertEquals(next.toString(), LibraryMainActivity::class.java.name, next?.component?.className)
        assertEquals(pupil.long("user_id"), SessionManager.getMainSession().userId.toLong())
    }
}
