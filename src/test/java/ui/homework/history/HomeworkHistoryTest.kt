package ui.homework.history

import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkHistoryUIModel
import ru.talrilix.school.ui.main.MainActivity
import java.time.DayOfWeek
import java.time.LocalDate

/** Job 6: from a lesson's details the pupil opens the subject's homework history; the week's task is listed. */
@RunWith(RobolectricTestRunner::class)
class HomeworkHistoryTest : StubStand() {

    @Test
    fun historyListsTheSubjectsHomework() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        signInPupil(stub)
        val details = openFirstLesson(activity, LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2))

        details.requireView().findViewById<android.view.View>(R.id.textViewHomeworkHistory).performClick()

        assertTrue(waitUntil {
            val shown = activity.supportFragmentManager.findFragmentById(R.id.mainNavHost) as? HomeworkHistoryFragment
            val list = shown?.requireView()?.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
            (list?.adapter as? app.ui.adapter.DelegateAdapter)?.items.orEmpty()
                .any { it is HomeworkHistoryUIModel && it.task?.trim() == "№ 125, 126" }
        })
    }
}
