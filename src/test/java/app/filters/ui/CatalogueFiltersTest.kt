package app.filters.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.library.ui.LibraryFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.obj

/** The catalogue's filter screen: choosing a material type and applying it narrows the catalogue to that type. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class CatalogueFiltersTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    table("cms/lesson_templates").insert(obj("name" to "Урок: обыкновенные дроби", "subject_id" to 1, "rating" to 0))
}) {

    @Test
    fun lessonTemplateTypeNarrowsTheCatalogue() {
        val main = signInToLibrary("teacher")
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)
        fun list() = (shown() as? LibraryFragment)?.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)
        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) == 2 }
        assertEquals(2, list()?.adapter?.itemCount)

        (shown() as LibraryFragment).requireView().findViewById<View>(R.id.tvFilters).performClick()
        idleUntil(5000) { (shown() as? FiltersFragment)?.view?.findViewById<RecyclerView>(R.id.rvMaterialTypes)?.childCount ?: 0 > 0 }
        val filters = shown() as FiltersFragment
        // An education level row takes a tap (the step before KES); tapped again it is off.
        val levels = filters.requireView().findViewById<RecyclerView>(R.id.rvEducationLevels)
        fun levelOn() = (levels.adapter as app.subjects.selected.EducationLevelAdapter).currentList[0].checked
        assertTrue(levels.height > 0)
        levels.getChildAt(0).performClick()
        idleUntil(1000) { levelOn() }
        assertEquals(true, levelOn())
        levels.getChildAt(0).performClick()
        idleUntil(1000) { !levelOn() }
        // The first type offered is "lesson templates".
        filters.requireView().findViewById<RecyclerView>(R.id.rvMaterialTypes).getChildAt(0).performClick()
        filters.requireView().findViewById<View>(R.id.applyChangesBtn).performClick()

        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) == 1 }
        assertEquals(1, list()?.adapter?.itemCount)
        assertEquals("LessonTemplate", (list()!!.adapter as app.library.adapter.MaterialLibraryAdapter).items[0].type)
    }
}
