package ui.homework.history

import app.menu.DiaryStand
import android.view.View
import android.graphics.Rect
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.diary.details.DiaryDetailsFragment
import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel
import ru.talrilix.school.ui.main.MainActivity
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

/**
 * Job 6: from a lesson's details the pupil opens the subject's homework history; the week's task is
 * listed under its due date, and tapping it opens its lesson's details.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's text is measured as drawn
class HomeworkHistoryTest : StubStand() {

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun historyListsTheSubjectsHomeworkAndOpensItsLesson() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        val due = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2)
        val details = openFirstLesson(activity, due)

        val link = details.requireView().findViewById<TextView>(R.id.textViewHomeworkHistory)
        // The lesson's answer lists lie below its card (they were drawn over it).
        assertTrue(waitUntil { details.viewModel.state.data != null })
        DiaryStand.pass(500)
        val answers = details.requireView().findViewById<View>(R.id.homeworkRecyclerView)
        val card = details.requireView().findViewById<View>(R.id.textViewTimeInterval)
        assertTrue("${answers.top} ${card.bottom}", answers.top >= card.bottom && card.bottom > 0)
        assertEquals(activity.getString(R.string.homework_history_title), link.text.toString())
        link.performClick()

        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        fun list() = (shown() as? HomeworkHistoryFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        fun items() = (list()?.adapter as? app.ui.adapter.DelegateAdapter)?.items.orEmpty()
        fun task() = items().indexOfFirst { it is HomeworkHistoryUIModel && it.task?.trim() == "№ 125, 126" }
        assertTrue(waitUntil { task() >= 0 })
        // The history's title and subject stay on the small screen (the list pushed them off).
        for (id in listOf(R.id.textViewLesson, R.id.textViewTitle))
            assertTrue(shown()!!.requireView().findViewById<View>(id).getGlobalVisibleRect(Rect()))
        val item = items()[task()] as HomeworkHistoryUIModel
        assertEquals(due, item.date!!.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a frame lays the list out
        list()!!.findViewHolderForAdapterPosition(task())!!.itemView.performClick()
        assertTrue(waitUntil { shown() is DiaryDetailsFragment })
        val time = (shown() as DiaryDetailsFragment).requireView().findViewById<TextView>(R.id.textViewTimeInterval)
        assertTrue(waitUntil { time.text.isNotEmpty() })
    }
}
