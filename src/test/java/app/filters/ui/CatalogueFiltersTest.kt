package app.filters.ui

import android.view.View
import android.widget.TextView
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
import org.robolectric.annotation.GraphicsMode
import ru.talrilix.school.R
import stubs.server.ShadowEngine
import stubs.server.StubData
import stubs.server.long
import stubs.server.obj

/** The catalogue's filter screen: its type tiles' labels read whole, a chosen subject shows there, a KES item of its ticked and applied shows there and narrows the catalogue to the materials that have it, and choosing a material type and applying it narrows the catalogue to that type's materials of that KES item. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class CatalogueFiltersTest : StubStand(StubData().seedDemo().apply {
    platformMessages.clear() // the platform-messages dialog is another job's
    val kes = table("controllable_items").insert(obj("name" to "Натуральные числа", "code" to "1.1", "subject_id" to 1, "education_level_id" to 1))
    table("controllable_items").insert(obj("name" to "Дроби", "code" to "1.2", "subject_id" to 1, "education_level_id" to 1))
    table("cms/lesson_templates").insert(obj("name" to "Урок: обыкновенные дроби", "subject_id" to 1, "rating" to 0,
        "controllable_item_ids" to com.google.gson.JsonArray().apply { add(kes.long("id")) }))
    table("cms/lesson_templates").insert(obj("name" to "Урок: проценты", "subject_id" to 1, "rating" to 0, "controllable_item_ids" to com.google.gson.JsonArray()))
    table("cms/composed_documents").insert(obj("name" to "Пособие: дроби", "subject_id" to 1, "rating" to 0,
        "controllable_item_ids" to com.google.gson.JsonArray().apply { add(kes.long("id")) }))
}) {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the type tiles' labels are measured as drawn
    fun lessonTemplateTypeNarrowsTheCatalogue() {
        val main = signInToLibrary("teacher")
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.container)
        fun list() = (shown() as? LibraryFragment)?.view?.findViewById<RecyclerView>(R.id.rvLibraryContent)
        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) == 4 }
        assertEquals(4, list()?.adapter?.itemCount)
        // The control that opens the filter screen says so from the start (it was an empty line).
        assertEquals("Фильтры", (shown() as LibraryFragment).requireView().findViewById<TextView>(R.id.tvFilters).text.toString())

        (shown() as LibraryFragment).requireView().findViewById<View>(R.id.tvFilters).performClick()
        idleUntil(5000) { (shown() as? FiltersFragment)?.view?.findViewById<RecyclerView>(R.id.rvMaterialTypes)?.childCount ?: 0 > 0 }
        // Each type tile's label reads whole on one line at 320dp ("Приложен/ия" was cut).
        val types = shown()!!.requireView().findViewById<RecyclerView>(R.id.rvMaterialTypes)
        val cut = (0 until types.adapter!!.itemCount).mapNotNull { i ->
            types.scrollToPosition(i)
            idleUntil(2000) { types.findViewHolderForAdapterPosition(i) != null }
            types.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(R.id.name).takeIf { it.lineCount != 1 }?.text
        }
        assertEquals(emptyList<CharSequence>(), cut)
        types.scrollToPosition(0)
        idleUntil(2000) { types.findViewHolderForAdapterPosition(0) != null }
        // The type's icon stands in its tile's circle (the empty imageWrapper drew an ellipse under it).
        val tile = types.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(tile.findViewById<View>(R.id.imageWrapper), tile.findViewById<View>(R.id.image).parent)
        // The subjects screen: "Математика" ticked and applied is shown on the filter screen.
        (shown() as FiltersFragment).requireView().findViewById<View>(R.id.openSubjectsFilter).performClick()
        fun subjects() = (shown() as? app.library.filter.subject.ui.SubjectsFilterFragment)?.view?.findViewById<RecyclerView>(R.id.recyclerView)
        idleUntil(5000) { (subjects()?.childCount ?: 0) > 0 }
        assertEquals("Сбросить", shown()!!.requireView().findViewById<TextView>(R.id.reset).text.toString())
        subjects()!!.getChildAt(0).performClick()
        idleUntil(1000)
        shown()!!.requireView().findViewById<View>(R.id.applyChangesBtn).performClick()
        fun chosen() = (shown() as? FiltersFragment)?.view?.findViewById<RecyclerView>(R.id.rvSubjects)
        idleUntil(5000) { (chosen()?.childCount ?: 0) > 0 }
        assertEquals("Математика", chosen()!!.getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
        val filters = shown() as FiltersFragment
        // An education level row takes a tap; with the subject, "КЭС" lists that level's items.
        val levels = filters.requireView().findViewById<RecyclerView>(R.id.rvEducationLevels)
        fun levelOn() = (filters.requireView().findViewById<RecyclerView>(R.id.rvEducationLevels).adapter as app.subjects.selected.EducationLevelAdapter).currentList[0].checked
        assertTrue(levels.height > 0)
        levels.getChildAt(0).performClick()
        idleUntil(1000) { levelOn() }
        assertEquals(true, levelOn())
        filters.requireView().findViewById<View>(R.id.openKesFilter).performClick()
        fun keses() = (shown() as? app.kes.filter.ui.KesFilterFragment)?.view?.findViewById<RecyclerView>(R.id.rvKeses)
        idleUntil(5000) { (keses()?.childCount ?: 0) > 0 }
        assertEquals("1.1 Натуральные числа", keses()!!.getChildAt(0).findViewById<TextView>(R.id.tvItemTitle).text.toString())
        assertEquals("Выбрать", keses()!!.getChildAt(0).findViewById<TextView>(R.id.checkboxKes1).text.toString())
        // The item ticked is listed among the chosen ones and, applied, on the filter screen.
        keses()!!.getChildAt(0).findViewById<View>(R.id.checkboxKes1).performClick()
        fun ticked() = shown()?.view?.findViewById<RecyclerView>(R.id.rvSelectedKeses)
        idleUntil(5000) { (ticked()?.childCount ?: 0) > 0 }
        assertEquals("1.1 Натуральные числа", ticked()!!.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        shown()!!.requireView().findViewById<View>(R.id.applyChangesBtn).performClick()
        idleUntil(5000) { shown() is FiltersFragment && (filters.view?.findViewById<RecyclerView>(R.id.rvKesses)?.childCount ?: 0) > 0 }
        assertEquals("1.1 Натуральные числа", filters.requireView().findViewById<RecyclerView>(R.id.rvKesses).getChildAt(0).findViewById<TextView>(R.id.name).text.toString())
        // Tapped again the level is off.
        filters.requireView().findViewById<RecyclerView>(R.id.rvEducationLevels).getChildAt(0).performClick()
        idleUntil(1000) { !levelOn() }
        // Applied, the KES item lists only the materials that have it: not the textbook, which has none.
        filters.requireView().findViewById<View>(R.id.applyChangesBtn).performClick()
        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) == 2 }
        assertEquals(listOf("Пособие: дроби", "Урок: обыкновенные дроби"),
            (list()!!.adapter as app.library.adapter.MaterialLibraryAdapter).items.map { it.name }.sorted())
        (shown() as LibraryFragment).requireView().findViewById<View>(R.id.tvFilters).performClick()
        idleUntil(5000) { (shown() as? FiltersFragment)?.view?.findViewById<RecyclerView>(R.id.rvMaterialTypes)?.childCount ?: 0 > 0 }
        // The first type offered is "lesson templates".
        shown()!!.requireView().findViewById<RecyclerView>(R.id.rvMaterialTypes).getChildAt(0).performClick()
        shown()!!.requireView().findViewById<View>(R.id.applyChangesBtn).performClick()

        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) == 1 }
        assertEquals(1, list()?.adapter?.itemCount)
        val row = (list()!!.adapter as app.library.adapter.MaterialLibraryAdapter).items[0]
        assertEquals("LessonTemplate" to "Урок: обыкновенные дроби", row.type to row.name)
        // The chosen KES item's remove control takes it off the filter screen; applied, both lesson templates are listed again.
        (shown() as LibraryFragment).requireView().findViewById<View>(R.id.tvFilters).performClick()
        idleUntil(5000) { (shown() as? FiltersFragment)?.view?.findViewById<RecyclerView>(R.id.rvKesses)?.childCount ?: 0 > 0 }
        shown()!!.requireView().findViewById<RecyclerView>(R.id.rvKesses).getChildAt(0).findViewById<View>(R.id.remove).performClick()
        idleUntil(5000) { shown()!!.requireView().findViewById<RecyclerView>(R.id.rvKesses).adapter!!.itemCount == 0 }
        assertEquals(0, shown()!!.requireView().findViewById<RecyclerView>(R.id.rvKesses).adapter!!.itemCount)
        shown()!!.requireView().findViewById<View>(R.id.applyChangesBtn).performClick()
        idleUntil(10000) { (list()?.adapter?.itemCount ?: 0) == 2 }
        assertEquals(listOf("Урок: обыкновенные дроби", "Урок: проценты"),
            (list()!!.adapter as app.library.adapter.MaterialLibraryAdapter).items.map { it.name }.sorted())
    }
}
