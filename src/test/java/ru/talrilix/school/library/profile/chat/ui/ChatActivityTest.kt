package ru.talrilix.school.library.profile.chat.ui

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.stubPort
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.talrilix.school.library.signInLibraryTeacher

/** Job 43: the chats screen opens on its container, and back leaves the chats through the chats' router. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest : StubStand(port = stubPort) {

    @Test
    fun backLeavesTheChats() {
        signInLibraryTeacher(stub)
        val activity = Robolectric.buildActivity(ChatActivity::class.java).setup().get()

        activity.onBackPressed()
        idleUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }
}
