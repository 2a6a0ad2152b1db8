package f.a.a.a.v1.j0.conductions.ui

import androidx.recyclerview.widget.RecyclerView
import app.lesson.idleUntil
import lesson.student.ui.PupilLiveLesson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.talrilix.school.R

/** The pupil's lesson screen's "Уроки" item opens the running-lessons list, which shows the lesson held. */
@RunWith(RobolectricTestRunner::class)
class ConductionListTest : PupilLiveLesson() {

    @Test
    fun lessonsItemListsRunningLesson() {
        val screen = openPupilLesson()
        shadowOf(screen.requireActivity()).clickMenuItem(R.id.action_show_lesson_conductions_list)
        fun lessons() = (screen.childFragmentManager.findFragmentById(R.id.pupilLessonFrame) as? ConductionListFragment)
            ?.view?.findViewById<RecyclerView>(R.id.rvLessons)?.adapter?.itemCount
        idleUntil(3000) { lessons() == 1 }
        assertEquals(1, lessons())
    }
}
