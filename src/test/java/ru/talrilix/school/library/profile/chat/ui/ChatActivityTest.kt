package ru.talrilix.school.library.profile.chat.ui

import app.stand.StandUrlProvider
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.library.idleUntil
import ru.talrilix.school.library.signInLibraryTeacher
import ru.talrilix.school.library.startStub

/** Job 43: the chats screen opens on its container, and back leaves the chats through the chats' router. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    private val stub = startStub()

    @After
    fun stop() {
        stopKoin()
        stub.shutdown()
        System.clearProperty(StandUrlProvider.PROPERTY)
    }

    @Test
    fun backLeavesTheChats() {
        signInLibraryTeacher(stub)
        val activity = Robolectric.buildActivity(ChatActivity::class.java).setup().get()

        activity.onBackPressed()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
