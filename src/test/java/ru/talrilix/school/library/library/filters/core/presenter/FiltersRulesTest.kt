/*
 * Drives the session's filters presenter against its filter provider. The test edits the
 * provider's filter source directly to set up choices. openKesFilters may navigate only once a
 * level and a subject are both chosen, and a recording Navigator on the cache component shows
 * whether it did. A range set with setRange is then either dropped by back or kept by initState.
 */
package ru.talrilix.school.library.library.filters.core.presenter

import app.filter.provider.FilterParametersCollection.ParameterKey
import app.nav.screens.ParamsCardScreen
import app.session.init.AppComponentHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.talrilix.school.library.model.Subject
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Forward
import stubs.server.ShadowEngine

/** The filter screen's rules: KES are chosen only for a chosen level and subject; "back" drops pending choices, "apply" keeps them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class FiltersRulesTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun kesNeedALevelAndASubject() {
        val presenter = AppComponentHolder.getSessionComponent().getFiltersPresenter()
        val applied = ArrayList<Command>()
        AppComponentHolder.sessionComponent().getCacheComponent().setNavigator(Navigator { applied += it })
        val source = presenter.filterProvider.currentState().filterSource
        // Selects a level by setting the first key's flag in place. No subject is chosen yet, so
        // the call below must not navigate.
        source.educationLevels.keys.first().selected = true
        presenter.openKesFilters()
        assertTrue(applied.isEmpty())

        // Adds a subject under a key whose flag is true. The same call then yields exactly one
        // Forward, to ParamsCardScreen.
        source.subjects[ParameterKey("Математика", true)] = Subject(1, "Математика")
        presenter.openKesFilters()
        assertTrue((applied.single() as Forward).screen is ParamsCardScreen)
    }

    @Test
    fun backDropsThePendingRangeAndApplyKeepsIt() {
        val presenter = AppComponentHolder.getSessionComponent().getFiltersPresenter()
        // This Navigator drops every command, so back can run without a screen to leave.
        AppComponentHolder.sessionComponent().getCacheComponent().setNavigator(Navigator { })
        val provider = presenter.filterProvider
        presenter.setRange(0.25, 0.75)
        presenter.back()
        // After back, start and end are 0.0 and 1.0 again, not the 0.25 and 0.75 that setRange
        // just set.
        assertEquals(0.0, provider.startValue, 0.0)
        assertEquals(1.0, provider.endValue, 0.0)

        presenter.setRange(0.25, 0.75)
        presenter.initState()
        // After initState, the provider's ratio fields keep the 0.25 and 0.75 that setRange gave.
        assertEquals(0.25, provider.startRatio, 0.0)
        assertEquals(0.75, provider.endRatio, 0.0)
    }
}
