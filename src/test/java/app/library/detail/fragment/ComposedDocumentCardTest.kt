package app.library.detail.fragment

import android.view.View
import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.signInToLibrary
import app.lesson.stubPort
import app.nav.screens.DownloadTarget
import app.session.init.AppComponentHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.talrilix.school.R
import ru.talrilix.school.library.web.ui.WebActivity
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj

/** Job 25: a composed document's card loads from the library and opens the document in the in-app web viewer. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class ComposedDocumentCardTest : StubStand(port = stubPort) {

    private val documentId = data.table("cms/composed_documents").insert(obj(
        "name" to "Дроби: конспект", "type" to "ComposedDocument", "subject_id" to 1, "topic_name" to "Дроби"
    )).long("id")!!

    @Test
    fun documentCardOpensDocument() {
        val main = signInToLibrary("teacher")
        AppComponentHolder.sessionComponent().getImageComponent().navigateTo(DownloadTarget(documentId))
        fun open() = main.supportFragmentManager.fragments.filterIsInstance<ComposedDocumentDetailFragment>()
            .firstOrNull()?.view?.findViewById<View>(R.id.openBook)
        idleUntil(5000) { open()?.visibility == View.VISIBLE }

        open()!!.performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, opened.component!!.className)
        assertEquals("${stub.url()}composer2/document/$documentId/view", opened.getStringExtra("url"))
    }
}
