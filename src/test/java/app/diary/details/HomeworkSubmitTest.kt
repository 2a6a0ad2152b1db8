package app.diary.details

import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.str
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate

/** Job 5: the pupil taps a lesson in the diary, sees its homework and sends an answer; the server stores it. */
@RunWith(RobolectricTestRunner::class)
class HomeworkSubmitTest : StubStand() {

    @Test
    fun lessonShowsHomeworkAndTheAnswerIsSent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub)
        val details = openFirstLesson(activity, LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2))

        val list = details.requireView().findViewById<RecyclerView>(R.id.homeworkRecyclerView)
        fun row(position: Int): View {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // a frame lays the list out
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }

        assertTrue(waitUntil { details.homeworksAdapter.items.orEmpty().any { it is HomeworkAddUIModel } })
        val add = details.homeworksAdapter.items.indexOfFirst { it is HomeworkAddUIModel }
        row(add).findViewById<View>(R.id.buttonAddHomeWork).performClick()
        assertTrue(waitUntil { details.homeworksAdapter.items.orEmpty().any { it is HomeworkBottomUIModel } })
        val answer = row(details.homeworksAdapter.items.indexOfFirst { it is HomeworkBottomUIModel })
        answer.findViewById<EditText>(R.id.textInputComment).setText("Решено")
        answer.findViewById<View>(R.id.buttonSaveHomeWork).performClick()

        assertTrue(waitUntil {
            stub.data.studentHomeworks.all().any { it.long("student_id") == pupil && it.str("comment") == "Решено" }
        })
    }
}
