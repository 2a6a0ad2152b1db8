/*
 * Checks which platform messages the session's access component loads, and in what order. The test
 * inserts messages of two types with various read statuses and change times, signs in, then
 * triggers a load. It compares the loaded ids with an expected list built from those inserts.
 */
package app.notification.messages

import app.lesson.StubStand
import app.lesson.idleUntil
import app.lesson.libraryLogin
import app.lesson.stubPort
import app.session.init.AppComponentHolder
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.server.ShadowEngine
import stubs.server.long
import stubs.server.obj

/** Job 41's rules: a dismissed message stays out, one read within the expiry period (three hours) waits it out, permanent ones lead. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowEngine::class], instrumentedPackages = ["ru.talrilix.school.library.jni"])
class PlatformMessageRulesTest : StubStand(port = stubPort) {

    /**
     * Inserts a message for platform 5 and returns its new id; the change time is written with
     * milliseconds and offset, and stays null when not given.
     */
    private fun message(type: Int, readStatus: Int, changedAt: OffsetDateTime? = null): Long =
        stub.data.platformMessages.insert(obj("platform_id" to 5, "message_type_id" to type, "read_status" to readStatus,
            "read_status_changed_at" to changedAt?.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX")))).long("id")!!

    @Test
    fun dismissedAndRecentlyReadMessagesStayOut() {
        // The seeded messages' ids, taken before the inserts, so the expected list can place them.
        val unread = stub.data.platformMessages.all().map { it.long("id")!! }
        val simple = message(1, 0)
        val readLongAgo = message(1, 1, OffsetDateTime.now().minusDays(1))
        // Read ten minutes ago, within the expiry period, so it is left out of the expected list.
        message(1, 1, OffsetDateTime.now().minusMinutes(10))
        // Status 2, set a day ago: also left out, whatever its age.
        message(1, 2, OffsetDateTime.now().minusDays(1))
        val permanent = message(2, 0)
        libraryLogin("teacher")
        val messages = AppComponentHolder.getSessionComponent().getAccessComponent()
        // Pushing Unit starts a load; loadingState stays null until it ends, which the next line
        // waits for, up to 5000 ms.
        messages.needLoadSubject.onNext(Unit)
        idleUntil(5000) { messages.loadingState.value != null }

        // The type-2 message leads, then the seeded ones in stored order, then the unread and the
        // long-ago-read inserts.
        assertEquals(listOf(permanent) + unread + listOf(simple, readLongAgo), messages.loadingState.value!!.map { it.messageId })
    }
}
