package ru.talrilix.school.library.link

import app.nav.screens.ContentTarget
import app.session.init.AppComponentHolder
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.commands.Command
import ru.terrakok.cicerone.commands.Replace

/** A download notification's link sends the library's router to the downloads list and closes the trampoline. */
@RunWith(RobolectricTestRunner::class)
class AppLinkActivityTest {

    @After
    fun stop() = stopKoin()

    @Test
    fun downloadsLinkOpensDownloadsList() {
        AppComponentHolder.getSessionComponent()
        val applied = ArrayList<Command>()
        AppComponentHolder.sessionComponent().getCacheComponent().setNavigator(Navigator { applied += it })

        val intent = AppLinkActivity.createIntent(RuntimeEnvironment.getApplication(), AppLinkActivity.LinkType.DOWNLOADS)
        val trampoline = Robolectric.buildActivity(AppLinkActivity::class.java, intent).setup().get()

        assertTrue(applied.any { it is Replace && it.screen is ContentTarget })
        assertTrue(trampoline.isFinishing)
    }
}
