package app.diary.details

import app.diary.openFirstLesson
import app.diary.signInPupil
import app.diary.waitUntil
import app.lesson.StubStand
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.data.model.ui.diary_details.HomeworkAddUIModel
import ru.talrilix.school.data.model.ui.diary_details.HomeworkBottomUIModel
import ru.talrilix.school.ui.main.MainActivity
import stubs.server.long
import stubs.server.str
import java.time.DayOfWeek
import java.time.LocalDate

/** Job 5: the pupil taps a lesson in the diary, sees its homework and sends an answer; the server stores it. */
@RunWith(RobolectricTestRunner::class)
class HomeworkSubmitTest : StubStand() {

    @Test
    fun lessonShowsHomeworkAndTheAnswerIsSent() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pupil = signInPupil(stub)
        val details = openFirstLesson(activity, LocalDate.now().with(DayOfWeek.MONDAY).plusDays(2))

        assertTrue(waitUntil { details.homeworksAdapter.items.orEmpty().any { it is HomeworkAddUIModel } })
        val add = details.homeworksAdapter.items.indexOfFirst { it is HomeworkAddUIModel }
        details.onAddClick(add, details.homeworksAdapter.items[add] as HomeworkAddUIModel, isHomeWork = true)
        assertTrue(waitUntil { details.homeworksAdapter.items.orEmpty().any { it is HomeworkBottomUIModel } })
        val answer = details.homeworksAdapter.items.filterIsInstance<HomeworkBottomUIModel>().first()
        details.onSaveClick("Решено", answer, isHomeWork = true)

        assertTrue(waitUntil {
            stub.data.studentHomeworks.all().any { it.long("student_id") == pupil && it.str("comment") == "Решено" }
        })
    }
}
