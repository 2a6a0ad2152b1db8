/*
 * Starts FcmActivity with a link extra under a plain Application, so the app's own Application
 * class is not used. The activity must start a chooser that wraps an ACTION_VIEW for exactly that
 * URI, and then finish.
 */
package ru.talrilix.school.library.ui.fcm

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A push tap with a link opens the link through a chooser and closes the trampoline. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FcmActivityTest {

    @Test
    fun opensPushLinkAndFinishes() {
        val start = Intent(RuntimeEnvironment.getApplication(), FcmActivity::class.java)
            .putExtra("link", "https://school.example/news/1")
        val activity = Robolectric.buildActivity(FcmActivity::class.java, start).setup().get()

        // nextStartedActivity hands back the first activity start the shadow recorded and removes
        // it.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra without a class argument is deprecated on newer SDKs.
        @Suppress("DEPRECATION")
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://school.example/news/1"), view.data)
        // The activity is only a trampoline and must be finishing right after setup.
        assertTrue(activity.isFinishing)
    }
}
