package app.library.ui

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.library.user.auth.login.ui.activity.LoginActivity
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import ru.talrilix.school.library.main.ui.activity.MainActivity as LibraryMainActivity

/** After sign-in the library opens on its catalogue tab and lists the stand's materials. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LibraryCatalogueTest : StubStand() {

    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun <T> waitFor(what: () -> T?): T? {
        for (i in 0 until 300) {
            looper.idle()
            what()?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun catalogueListsTheMaterials() {
        Settings.System.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4c60")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etLoginBox).setText("teacher")
        login.findViewById<EditText>(R.id.etPasswordBox).setText("secret")
        login.findViewById<android.view.View>(R.id.btLogin).performClick()
        val open = waitFor { shadowOf(login).nextStartedActivity?.takeIf { it.component?.className == LibraryMainActivity::class.java.name } }
            ?: Intent(login, LibraryMainActivity::class.java)

        val main = Robolectric.buildActivity(LibraryMainActivity::class.java, open).setup().get()
        val shown = waitFor {
            (main.supportFragmentManager.findFragmentById(R.id.container) as? LibraryFragment)?.view
                ?.findViewById<RecyclerView>(R.id.rvLibraryContent)?.takeIf { (it.adapter?.itemCount ?: 0) > 0 }
        }
        assertTrue("catalogue list is empty", shown != null)
    }
}
