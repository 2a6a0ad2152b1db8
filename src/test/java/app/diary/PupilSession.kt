package app.diary

import android.os.Looper
import app.auth3.UserPreferences
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer
import stubs.server.long

/** What the diary's sign-in stores for the seeded pupil (job 1 is tested on its own). Returns the pupil's profile id. */
fun signInPupil(stub: StubServer, type: String = "student"): Long {
    val pupil = stub.data.studentProfiles.all().first()
    val id = pupil.long("id")!!
    val session = stub.data.newDiarySession(pupil.long("user_id")!!, id, "esia").also { stub.data.activate(it) }
    val prefs = KoinContextHandler.get().get<UserPreferences>()
    prefs.preferences.edit()
        .putString("token", "t").putString("auth_cookie", "auth_token=${session.authToken}; profile_id=$id").putString("user_type", type)
        .putInt("student_profile_id", id.toInt()).putInt("user_id", pupil.long("user_id")!!.toInt())
        .putInt("school_id", pupil.long("school_id")!!.toInt()).commit()
    // The device has been up a while: the app's click guard drops taps within 1 s of the clock's start.
    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
    return id
}

/** Runs the main looper until [done] holds (server calls run on other threads), at most 10 s. */
fun waitUntil(done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < deadline) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }
    return done()
}

/** Opens the diary on [day] as the program does and taps the day's first lesson: its details screen. */
fun openFirstLesson(activity: androidx.fragment.app.FragmentActivity, day: java.time.LocalDate): app.diary.details.DiaryDetailsFragment {
    ru.talrilix.school.EposApp.diaryDate =
        java.util.Date.from(day.atTime(12, 0).atZone(java.time.ZoneId.systemDefault()).toInstant()).time
    KoinContextHandler.get().get<app.navigation.ScreenNavigator>().openDiary()
    fun shown() = activity.supportFragmentManager.findFragmentById(ru.talrilix.school.R.id.mainNavHost)
    waitUntil { (shown() as? app.diary.schedule.DiaryFragment)?.adapter?.items?.isNotEmpty() == true }
    val diary = shown() as app.diary.schedule.DiaryFragment
    diary.binding.layoutRecyclerView.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    waitUntil { shown() is app.diary.details.DiaryDetailsFragment }
    return shown() as app.diary.details.DiaryDetailsFragment
}
