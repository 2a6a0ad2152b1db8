/*
 * Starts the app under Robolectric, launches MainActivity and checks that the nav host shows
 * MenuFragment with its btnEnterEsia button visible; Koin is stopped after each test so the next
 * test's application can start it again.
 */
package ru.talrilix.school.ui.main

import android.os.Looper
import android.view.View
import app.menu.MenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.EposApp
import ru.talrilix.school.R

/** The app's start: EposApp, then the launcher MainActivity opens the sign-in menu. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun launcherShowsTheSignInMenu() {
        assertTrue(RuntimeEnvironment.getApplication() is EposApp)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs the tasks posted to the main looper during setup, such as fragment transactions, so
        // they finish before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val shown = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        assertTrue(shown is MenuFragment)
        val esia = shown!!.requireView().findViewById<View>(R.id.btnEnterEsia)
        assertEquals(View.VISIBLE, esia.visibility)
    }
}
