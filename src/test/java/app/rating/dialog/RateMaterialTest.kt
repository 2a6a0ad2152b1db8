/*
 * Drives a material card's stars through the rating dialog against a stub server seeded with demo
 * data, then checks what the server's "cms/ratings" table stores and what the card or catalogue
 * shows. Every test follows the same path: sign in, open a material from the catalogue, and wait
 * until the card's rating view has a click listener and the card's sharingParams is set. It then
 * taps the stars, waits for the "rating" dialog in the card's child fragment manager to enable its
 * button, sets the bar and sends. Each test waits for the dialog to leave before reading the card,
 * so its stars are read after the send. Stored votes are read from "value" or, failing that, from
 * "rating".
 */
package app.rating.dialog

import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.library.ui.LibraryFragment
import androidx.appcompat.widget.AppCompatRatingBar
import android.widget.RatingBar
import android.widget.TextView
import app.lesson.StubStand
import app.library.detail.fragment.BaseMvpFragment
import app.library.detail.fragment.BookDetailedFragment
import app.library.detail.fragment.LessonDetailedFragment
import app.library.detail.fragment.openFromCatalogue
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.menu.DiaryStand
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.long
import stubs.server.obj
import stubs.server.str

/** Job 26: a tap on a card's stars opens the rating dialog; four stars sent are stored as the user's vote and the card shows the votes' average. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class RateMaterialTest : StubStand(StubData().seedDemo().apply { platformMessages.clear() }, stubPort) {

    // A vote by user 999 is seeded first, so the card's average differs from the new vote alone.
    // That seeded 5 and the sent 4 give 4.5.
    @Test
    fun starsAreSavedAsTheUsersVote() {
        // The first seeded book is the one rated, and its id ties the seeded vote to the later
        // asserts.
        val bookId = stub.data.table("cms/books").all().first().long("id")!!
        // The seeded row uses the "rating" column and type "Book". User 999 lets the new vote be
        // picked out below by any other user_id.
        stub.data.table("cms/ratings").insert(obj("resource_id" to bookId, "resource_type" to "Book", "rating" to 5, "user_id" to 999)) // another user's vote
        val main = signInToLibrary("teacher")
        openFromCatalogue(main, stub.data.table("cms/books").get(bookId)!!.str("name")!!)
        // The fragment manager is queried afresh on each call, so polling waits through the time
        // before the card exists; firstOrNull gives null meanwhile instead of throwing.
        fun card() = main.supportFragmentManager.fragments.filterIsInstance<BookDetailedFragment>().firstOrNull()
        // A tap before the listener is set, or before sharingParams is filled, would open nothing
        // and make the tag lookup below fail.
        idleUntil(10000) { card()?.view?.findViewById<View>(R.id.materialRating)?.hasOnClickListeners() == true && card()?.sharingParams != null }
        // The tap goes through DiaryStand.tapOnScreen at the view rather than through
        // performClick.
        DiaryStand.tapOnScreen(main, card()!!.requireView().findViewById(R.id.materialRating))
        // The idle lets the dialog fragment be added; without it the cast of a missing "rating"
        // fragment throws.
        idleUntil(1000)
        val dialog = card()!!.childFragmentManager.findFragmentByTag("rating") as RatingDialogFragment
        // The text and bar asserts below run only once the send button is enabled.
        idleUntil(10000) { dialog.dialog?.findViewById<View>(R.id.btRate)?.isEnabled == true }

        // Another user's vote is counted in its row; the bar has five stars and the button its word.
        assertEquals("1 голос", dialog.dialog!!.findViewById<TextView>(R.id.tv5Star).text.toString())
        // The bar offers five stars, so 4 below is inside its range.
        assertEquals(5, dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).numStars)
        assertEquals("Оценить", dialog.dialog!!.findViewById<TextView>(R.id.btRate).text.toString())
        // The rating is set on the bar directly; no touch on the stars is needed for the send to
        // carry 4.
        dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).rating = 4f
        dialog.dialog!!.findViewById<View>(R.id.btRate).performClick()
        // Both conditions are needed: the new row proves the send reached the server, and the
        // dialog's removal comes before the card's stars are read.
        idleUntil(10000) { stub.data.table("cms/ratings").all().any { it.long("user_id") != 999L } && !dialog.isAdded }

        // single fails if the send stored no vote or more than one for the user.
        val vote = stub.data.table("cms/ratings").all().single { it.long("user_id") != 999L }
        // resource_id is compared through str, so the check matches whether the stub stores the id
        // as a number or as a string.
        assertEquals(bookId.toString(), vote.str("resource_id"))
        assertEquals(4L, vote.long("value") ?: vote.long("rating"))
        assertEquals(4.5f, card()!!.requireView().findViewById<RatingBar>(R.id.materialRating).rating) // the stored votes' average, 5 and 4
    }

    /** A lesson template's card shows the same stars, and a tap on them rates the template. */
    @Test
    fun lessonCardStarsAreRated() {
        // The insert returns the stored row, whose id the vote must carry. The name is the one the
        // catalogue is searched for below.
        val id = stub.data.table("cms/lesson_templates").insert(obj("name" to "Урок: дроби", "type" to "LessonTemplate", "subject_id" to 1,
            "json_content" to """{"stages":[],"used_materials":[]}""")).long("id")!!
        val main = signInToLibrary("teacher")
        // The cast fails unless this catalogue entry opens a LessonDetailedFragment.
        val card = openFromCatalogue(main, "Урок: дроби") as LessonDetailedFragment
        idleUntil(10000) { card.view?.findViewById<View>(R.id.materialRating)?.hasOnClickListeners() == true && card.sharingParams != null }
        DiaryStand.tapOnScreen(main, card.requireView().findViewById(R.id.materialRating))
        idleUntil(1000)
        val dialog = card.childFragmentManager.findFragmentByTag("rating") as RatingDialogFragment
        idleUntil(10000) { dialog.dialog?.findViewById<View>(R.id.btRate)?.isEnabled == true }
        dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).rating = 4f
        dialog.dialog!!.findViewById<View>(R.id.btRate).performClick()
        // No vote is seeded in this test, so any row in the table is the one just sent; single
        // below also proves there is only one.
        idleUntil(10000) { stub.data.table("cms/ratings").all().isNotEmpty() && !dialog.isAdded }
        assertEquals(id.toString(), stub.data.table("cms/ratings").all().single().str("resource_id"))
        // With this vote the only one stored, the card's average is the vote itself, 4.
        assertEquals(4f, card.requireView().findViewById<RatingBar>(R.id.materialRating).rating)
    }

    /** A stored vote is the material's after a new sign-in: its catalogue row reads its average (votes), its card opens with its stars. */
    @Test
    fun aStoredVoteShowsAfterANewSignIn() {
        // Only the name is kept: after the second sign-in, the row and the card are found by it.
        val name = stub.data.table("cms/books").all().first().str("name")!!
        val main = signInToLibrary("teacher")
        val card = openFromCatalogue(main, name) as BookDetailedFragment
        idleUntil(10000) { card.view?.findViewById<View>(R.id.materialRating)?.hasOnClickListeners() == true && card.sharingParams != null }
        DiaryStand.tapOnScreen(main, card.requireView().findViewById(R.id.materialRating))
        // Polls for the dialog by tag on every pass, since it is looked up before it may exist.
        idleUntil(10000) { (card.childFragmentManager.findFragmentByTag("rating") as? RatingDialogFragment)?.dialog?.findViewById<View>(R.id.btRate)?.isEnabled == true }
        // requireDialog gives the Dialog itself, so the touch events below go to its window.
        val dialog = (card.childFragmentManager.findFragmentByTag("rating") as RatingDialogFragment).requireDialog()
        dialog.findViewById<AppCompatRatingBar>(R.id.rbRate).rating = 2f
        // A finger's tap at the button's place, handed to the dialog's window.
        val at = Rect().also { dialog.findViewById<View>(R.id.btRate).getGlobalVisibleRect(it) }
        // The down and up events share this down time and the same event time, fifty milliseconds
        // later; the last argument is a meta state of 0.
        val time = SystemClock.uptimeMillis()
        // Dispatches the events in list order, down then up, at the centre of the button's
        // on-screen rectangle.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { dialog.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, it, at.exactCenterX(), at.exactCenterY(), 0)) }
        // isShowing is read on the Dialog here, not isAdded on the fragment, because dialog holds
        // the Dialog.
        idleUntil(10000) { stub.data.table("cms/ratings").all().isNotEmpty() && !dialog.isShowing }

        // A second sign-in gives a new activity, so what follows shows the vote the server
        // returns.
        val again = signInToLibrary("teacher")
        // Null until a LibraryFragment fills the container and a bound row carries the name; only
        // children attached to the list are searched.
        fun row() = (again.supportFragmentManager.findFragmentById(R.id.container) as? LibraryFragment)?.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)
            ?.children?.firstOrNull { it.findViewById<TextView>(R.id.tvContentName)?.text == name }
        idleUntil(10000) { row() != null }
        // One vote of 2 reads "2.00" as the rating and "(1)" as the votes, joined here by a space.
        assertEquals("2.00 (1)", "${row()!!.findViewById<TextView>(R.id.tvRating).text} ${row()!!.findViewById<TextView>(R.id.tvVotes).text}")
        val reopened = openFromCatalogue(again, name) as BookDetailedFragment
        idleUntil(10000) { reopened.view?.findViewById<View>(R.id.materialRating)?.hasOnClickListeners() == true && reopened.sharingParams != null }
        // The reopened card shows the stored 2 stars, not the bar's default.
        assertEquals(2f, reopened.requireView().findViewById<RatingBar>(R.id.materialRating).rating)
    }

    /** A lesson template and a book that share an id keep a vote each, and each card shows its own. */
    @Test
    fun materialsOfOneIdAndTwoKindsKeepAVoteEach() {
        // The book's id and name are both used: the id is given to the template, and the name
        // opens the book.
        val book = stub.data.table("cms/books").all().first()
        // The template takes the book's id, so the two materials differ only in resource_type.
        stub.data.table("cms/lesson_templates").insert(obj("id" to book.long("id"), "name" to "Урок: дроби", "type" to "LessonTemplate",
            "subject_id" to 1, "json_content" to """{"stages":[],"used_materials":[]}"""))
        val main = signInToLibrary("teacher")
        fun rate(name: String, stars: Float): Float {
            openFromCatalogue(main, name)
            // lastOrNull on BaseMvpFragment takes the newest card of either kind, the one just
            // opened.
            fun card() = main.supportFragmentManager.fragments.filterIsInstance<BaseMvpFragment<*, *>>().lastOrNull()
            idleUntil(10000) { card()?.view?.findViewById<View>(R.id.materialRating)?.hasOnClickListeners() == true && card()?.sharingParams != null }
            DiaryStand.tapOnScreen(main, card()!!.requireView().findViewById(R.id.materialRating))
            idleUntil(10000) { (card()!!.childFragmentManager.findFragmentByTag("rating") as? RatingDialogFragment)?.dialog?.findViewById<View>(R.id.btRate)?.isEnabled == true }
            val dialog = card()!!.childFragmentManager.findFragmentByTag("rating") as RatingDialogFragment
            dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).rating = stars
            dialog.dialog!!.findViewById<View>(R.id.btRate).performClick()
            // Only the dialog's removal is awaited; the card's stars are read right after.
            idleUntil(10000) { !dialog.isAdded }
            return card()!!.requireView().findViewById<RatingBar>(R.id.materialRating).rating
        }
        assertEquals(3f, rate("Урок: дроби", 3f))
        // Back leaves the template's card, so the book is opened from the catalogue next.
        main.onBackPressed()
        assertEquals(5f, rate(book.str("name")!!, 5f))
        // Comparing as a set of type and value pairs means each kind kept its own vote. Had one
        // vote overwritten the other, only one pair would remain.
        assertEquals(setOf("LessonTemplate" to 3L, "Book" to 5L),
            stub.data.table("cms/ratings").all().map { it.str("resource_type") to (it.long("value") ?: it.long("rating")) }.toSet())
    }

    /** Two teachers rate one book through its card's stars: the second one's dialog opens with no stars chosen, and both votes are stored. */
    @Test
    fun aSecondUsersVoteIsStoredBesideTheFirst() {
        val book = stub.data.table("cms/books").all().first()
        // The second teacher belongs to the first seeded school.
        stub.data.addLibraryUser("teacher2", null, "Олег", "Петров", "teacher", stub.data.schools.all().first().long("id"))
        fun rate(login: String, stars: Float): Float {
            val main = signInToLibrary(login)
            openFromCatalogue(main, book.str("name")!!)
            fun card() = main.supportFragmentManager.fragments.filterIsInstance<BookDetailedFragment>().firstOrNull()
            idleUntil(10000) { card()?.view?.findViewById<View>(R.id.materialRating)?.hasOnClickListeners() == true && card()?.sharingParams != null }
            DiaryStand.tapOnScreen(main, card()!!.requireView().findViewById(R.id.materialRating))
            idleUntil(10000) { (card()!!.childFragmentManager.findFragmentByTag("rating") as? RatingDialogFragment)?.dialog?.findViewById<View>(R.id.btRate)?.isEnabled == true }
            val dialog = card()!!.childFragmentManager.findFragmentByTag("rating") as RatingDialogFragment
            // The bar's rating is read before it is set, so 0 means the dialog opened with no
            // stars chosen.
            val shown = dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).rating
            dialog.dialog!!.findViewById<AppCompatRatingBar>(R.id.rbRate).rating = stars
            dialog.dialog!!.findViewById<View>(R.id.btRate).performClick()
            idleUntil(10000) { !dialog.isAdded }
            // The activity is finished before the next call signs in anew.
            main.finish()
            return shown
        }
        // The first teacher's dialog opens empty with no earlier vote.
        assertEquals(0f, rate("teacher", 2f))
        // The second teacher's dialog opens empty even though the first teacher's vote of 2 is
        // stored.
        assertEquals(0f, rate("teacher2", 5f))
        // Ids are looked up by login, so the pairs below are keyed by user, not by order of
        // rating.
        val teachers = listOf("teacher", "teacher2").map { l -> stub.data.libraryUsers.first { it.str("login") == l }!!.long("id") }
        // Both votes stay as separate rows, each with its user's id and value.
        assertEquals(setOf(teachers[0] to 2L, teachers[1] to 5L),
            stub.data.table("cms/ratings").all().map { it.long("user_id") to (it.long("value") ?: it.long("rating")) }.toSet())
    }
}
