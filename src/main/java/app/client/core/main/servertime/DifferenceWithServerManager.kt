package app.client.core.main.servertime

import api.client.SchoolApi
import app.network.ServerTimeSync
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import ru.talrilix.school.library.api2.util.Tags

/**
 * Asks the server for its time (the Date header of HEAD /) once, stores the device-minus-server
 * offset in ServerTimeSync and tells the subscribers of updates.
 */
class DifferenceWithServerManager(val serverTimeSync: ServerTimeSync, val api: SchoolApi) {
    @Volatile
    var initialized = false
    val updates: PublishSubject<Unit> = PublishSubject.create()

    val serverTimeDiff: Long
        get() = ServerTimeSync.serverTimeDiff

    fun requestServerTime() {
        if (initialized) {
            return
        }
        api.checkServer()
            .subscribeOn(Schedulers.io())
            .subscribe({ response ->
                val serverDate = response.headers().getDate("Date")
                if (serverDate != null) {
                    initialized = true
                    serverTimeSync.updateDiff(System.currentTimeMillis() - serverDate.time)
                    updates.onNext(Unit)
                }
            }, { error -> Tags.w("Не удалось получить время сервера", error, "DIFFERENCE_WITH_SERVER") })
    }
}
