package ui.homework.history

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
class HomeworkHistoryTest : StubStand() {

    @Test
    fun historyListsTheSubjectsHomeworkAndOpensItsLesson() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        val due = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2)
        val details = openFirstLesson(activity, due)

        val link = details.requireView().findViewById<TextView>(R.id.textViewHomeworkHistory)
        assertEquals(activity.getString(R.string.homework_history_title), link.text.toString())
        link.performClick()

        fun shown() = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost)
        fun list() = (shown() as? HomeworkHistoryFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        fun items() = (list()?.adapter as? app.ui.adapter.DelegateAdapter)?.items.orEmpty()
        fun task() = items().indexOfFirst { it is HomeworkHistoryUIModel && it.task?.trim() == "№ 125, 126" }
        assertTrue(waitUntil { task() >= 0 })
        val item = items()[task()] as HomeworkHistoryUIModel
        assertEquals(due, item.date!!.toInstant().atZone(ZoneId.systemDefault()).toLocalDate())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a frame lays the list out
        list()!!.findViewHolderForAdapterPosition(task())!!.itemView.performClick()
        assertTrue(waitUntil { shown() is DiaryDetailsFragment })
        val time = (shown() as DiaryDetailsFragment).requireView().findViewById<TextView>(R.id.textViewTimeInterval)
        assertTrue(waitUntil { time.text.isNotEmpty() })
    }
}
