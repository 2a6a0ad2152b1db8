package f.a.a.a.v1.j0.conductions.ui

import androidx.recyclerview.widget.RecyclerView
import app.lesson.TeacherLessonStart
import app.lesson.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.R

/** A lesson the teacher has started shows in the running-lessons list. */
@RunWith(RobolectricTestRunner::class)
class ConductionListTest : TeacherLessonStart() {

    @Test
    fun startedLessonIsListed() {
        val main = startLesson(false)
        idleUntil(2000)

        val list = ConductionListFragment()
        main.supportFragmentManager.beginTransaction().add(list, "conductions").commitNow()
        idleUntil(1000)
        assertEquals(1, list.requireView().findViewById<RecyclerView>(R.id.rvLessons).adapter!!.itemCount)
    }
}
