package app.rating.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.os.bundleOf
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.StubServer
import stubs.server.long
import stubs.server.str

/** The rating dialog of a catalogue material: four stars sent are stored as the user's vote for that material. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class RateMaterialTest {

    private val stub = StubServer(StubData().seedDemo().apply { platformMessages.clear() }).start()

    @After
    fun stop() {
        stopKoin()
        System.clearProperty(StandUrlProvider.PROPERTY)
        stub.shutdown()
    }

    @Test
    fun starsAreSavedAsTheUsersVote() {
        System.setProperty(StandUrlProvider.PROPERTY, stub.url().toString())
        val main = signInToLibrary("teacher")
        val bookId = stub.data.table("cms/books").all().first().long("id")!!
        val dialog = RatingDialogFragment().apply {
            arguments = bundleOf(RatingDialogFragment.RESOURCE_ARG_ID to bookId, RatingDialogFragment.RESOURCE_ARG_TYPE to "Book")
        }
        dialog.show(main.supportFragmentManager, "rating")
        idleUntil(10000) { dialog.dialog?.findViewById<View>(R.id.btRate)?.isEnabled == true }

        dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).rating = 4f
        dialog.dialog!!.findViewById<View>(R.id.btRate).performClick()
        idleUntil(10000) { stub.data.table("cms/ratings").all().isNotEmpty() && !dialog.isAdded }

        val vote = stub.data.table("cms/ratings").all().single()
        assertEquals(bookId.toString(), vote.str("resource_id"))
        assertEquals(4L, vote.long("value") ?: vote.long("rating"))
    }
}
