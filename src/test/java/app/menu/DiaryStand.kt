package app.menu

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.auth3.UserPreferences
import app.journal.classlist.JournalClassFragment
import app.journal.melbevo.JournalFragment
import app.navigation.ScreenNavigator
import org.junit.Assert.assertTrue
import org.koin.core.context.KoinContextHandler
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** Test support for the diary's jobs (the stand-in server: [app.lesson.StubStand]): a stored sign-in, and waiting for a screen. */
object DiaryStand {

    fun prefs(): UserPreferences = KoinContextHandler.get().get()

    /** Stores a sign-in token of the seeded person [login] and the enter mode, as a past sign-in leaves them. */
    fun storeSignIn(stub: StubServer, login: String, mode: String): UserPreferences {
        val user = stub.data.users.first { it.str("login") == login }!!
        val profileId = user.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!
        val session = stub.data.newDiarySession(user.long("id")!!, profileId, mode)
        return prefs().apply {
            setToken(session.roleToken)
            enterMode = mode
        }
    }

    /** The seeded teacher's profile id. */
    fun teacherProfile(stub: StubServer): Long =
        stub.data.users.first { it.str("login") == "teacher" }!!.getAsJsonArray("profiles")[0].asJsonObject.long("id")!!

    /** Starts the app with the seeded teacher signed in: a live session, and what the sign-in stores. */
    fun startAsTeacher(stub: StubServer): MainActivity {
        val userId = stub.data.users.first { it.str("login") == "teacher" }!!.long("id")!!
        val profileId = teacherProfile(stub)
        val session = stub.data.newDiarySession(userId, profileId, "rsaa").also { stub.data.activate(it) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        prefs().preferences.edit()
            .putString("auth_cookie", "auth_token = ${session.authToken}; profile_id = $profileId;")
            .putString("user_type", "teacher").putInt("school_teacher_id", profileId.toInt())
            .putInt("user_id", userId.toInt()).commit()
        return activity
    }

    /** The teacher's journal list as the app opens it: the [subject]th subject (the first) expanded, its class tapped. */
    fun openJournal(activity: MainActivity, subject: Int = 0): JournalFragment {
        KoinContextHandler.get().get<ScreenNavigator>().openJournalClasses()
        pass(1000) // past the click guard's first second
        val list = (shown(activity) as JournalClassFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.findViewHolderForAdapterPosition(subject) != null }
        list.findViewHolderForAdapterPosition(subject)!!.itemView.findViewById<View>(R.id.btnSubjectName).performClick()
        // The row after it is the expanded subject's class once the expansion is drawn (before, it may be the next subject).
        waitFor { list.findViewHolderForAdapterPosition(subject + 1)?.itemView?.findViewById<View>(R.id.btnSubjectName) == null &&
            list.findViewHolderForAdapterPosition(subject + 1) != null }
        list.findViewHolderForAdapterPosition(subject + 1)!!.itemView.performClick()
        waitFor { shown(activity) is JournalFragment }
        return shown(activity) as JournalFragment
    }

    /**
     * Runs the main looper, its clock going along with real time, until [cond] holds (the app works
     * on IO threads meanwhile) or 20 s pass.
     */
    fun waitFor(cond: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 20000
        while (!cond() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return cond()
    }

    /** Lets [ms] of the main looper's time pass (the app's click guard drops taps in its first second). */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A finger's tap at [view]'s centre, handed to [activity]'s window (a view covering it takes it) once [view] is shown whole within its parents and the window. */
    fun tapOnScreen(activity: Activity, view: View) {
        val seen = Rect()
        assertTrue("$view is not shown whole on the screen", view.isShown && view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(seen) &&
            seen.width() == view.width && seen.height() == view.height && Rect(0, 0, activity.window.decorView.width, activity.window.decorView.height).contains(seen))
        val x = seen.exactCenterX()
        val y = seen.exactCenterY()
        val time = SystemClock.uptimeMillis()
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        pass(0)
    }

    fun shown(activity: MainActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
}
