package app.journal.melbevo

import app.lesson.StubStand
import app.menu.DiaryStand
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 10: the teacher opens the journal list, expands a subject, picks the class and sees its pupils with their marks. */
@RunWith(RobolectricTestRunner::class)
class JournalGridTest : StubStand() {

    @Test
    fun groupFromTheClassListOpensItsJournal() {
        val journal = DiaryStand.openJournal(DiaryStand.startAsTeacher(stub))
        DiaryStand.waitFor { journal.viewModel.state.filteredData != null }
        val pupils = journal.viewModel.state.filteredData!!.third
        assertEquals(listOf("Сидоров П."), pupils.map { it.name })
        assertEquals("4", pupils.single().marks.single { it.grade != null }.grade)
    }
}
