/*
 * Keeps the offset between the device and server clocks, stamping each update with both wall-clock
 * and elapsed-realtime times, and holds the latest value in a volatile static field that is shared
 * by all instances.
 */
package app.network

import android.os.SystemClock
import api.client.SchoolApi
import io.reactivex.subjects.BehaviorSubject
import ru.talrilix.school.library.api2.util.Tags

public class ServerTimeSync public constructor(
    private val api: SchoolApi
) {
    private val diffSubject = BehaviorSubject.create<Unit>()
    @JvmField var lastUpdateWallMillis: Long = 0L
    @JvmField var lastUpdateElapsedMillis: Long = 0L
    @JvmField var hasDiff: Boolean = false

    fun updateDiff(newDiff: Long) {
        // Logs before the assignment, so it shows the old diff and the new one.
        Tags.d("newDiff: $serverTimeDiff -> $newDiff", "DIFFERENCE_WITH_SERVER")
        hasDiff = true
        lastUpdateWallMillis = System.currentTimeMillis()
        lastUpdateElapsedMillis = SystemClock.elapsedRealtime()

        serverTimeDiff = newDiff
        diffSubject.onNext(Unit)
    }

    public companion object {
        @Volatile @JvmField
        public var serverTimeDiff: Long = 0L
    }

}
