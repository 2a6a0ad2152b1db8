/*
 * Exercises the session's library presenter without any activity. canShowSection answers for a
 * numbered section and depends on the tab and on the filter provider's search text. openElement
 * turns a card's type into a navigation command, and a recording Navigator placed on the cache
 * component's router collects these commands. Koin is stopped after each test, so the next test
 * gets the session from a fresh graph.
 */
package ru.talrilix.school.library.library.core.presenter

import app.library.model.LibraryCardViewModel
import app.nav.screens.BookIdTarget
import app.nav.screens.RecordScreenV
import app.session.init.AppComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import stubs.server.ShadowEngine
import java.util.Date

/** The catalogue's rules: when compilations are shown, and which card opens which screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class LibraryRulesTest {

    /**
     * Koin keeps one started context at a time, so each test stops it here to let the next test
     * build its own.
     */
    @After
    fun stop() = stopKoin()

    /**
     * The cards this builds differ only in type, so any difference in navigation comes from the
     * type alone.
     */
    private fun card(type: String) = LibraryCardViewModel(id = 7, viewCount = 0, elementRating = 0f, ratingMap = emptyMap(),
        createdAt = Date(), description = "", name = "m", author = "", publisherName = "", type = type, bookTypeId = 2,
        subjectId = 1, contentType = null)

    @Test
    fun compilationsOnlyOnTheCatalogueTabWithoutSearch() {
        // The session falls back to the guest's, who is offered compilations.
        val presenter = AppComponentHolder.getSessionComponent().getLibraryPresenter()
        // On the guest session section 3 is shown and section 1 is not.
        assertTrue(presenter.canShowSection(3))
        assertFalse(presenter.canShowSection(1))
        presenter.filterProvider.searchText = "дроби"
        // Any search text hides section 3, even on the tab where it was shown a moment before.
        assertFalse(presenter.canShowSection(3))
        // Puts back the empty search text, leaving the provider as the test found it.
        presenter.filterProvider.searchText = ""
    }

    @Test
    fun aCardOpensTheScreenOfItsType() {
        val presenter = AppComponentHolder.getSessionComponent().getLibraryPresenter()
        val applied = ArrayList<Command>()
        // This Navigator only records commands, so the navigation from openElement can be checked
        // as a plain list.
        AppComponentHolder.sessionComponent().getCacheComponent().setNavigator(Navigator { applied += it })
        presenter.openElement(card("Book"))
        presenter.openElement(card("LessonTemplate"))
        // A type the app does not know opens nothing.
        presenter.openElement(card("Unknown"))
        // Three cards give two commands: Book gives BookIdTarget, LessonTemplate gives
        // RecordScreenV, and Unknown adds nothing. The cast assumes every command is a Forward.
        assertEquals(listOf(BookIdTarget::class.java, RecordScreenV::class.java), applied.map { (it as Forward).screen.javaClass })
    }
}
