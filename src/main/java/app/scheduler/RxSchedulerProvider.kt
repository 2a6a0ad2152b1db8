/*
 * SchedulerProvider that hands out the shared RxJava computation, single and IO schedulers and the
 * RxAndroid main-thread scheduler.
 */
package app.scheduler

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.internal.schedulers.SingleScheduler

class RxSchedulerProvider : SchedulerProvider {
    override fun getComputationScheduler(): Scheduler = Schedulers.computation()
    override fun getMainThreadScheduler(): Scheduler = AndroidSchedulers.mainThread()
    /**
     * Unlike getSingleScheduler, builds a new scheduler instance on every call instead of
     * returning the shared one.
     */
    override fun createTestScheduler(): Scheduler = SingleScheduler()
    override fun getSingleScheduler(): Scheduler = Schedulers.single()
    override fun getIoScheduler(): Scheduler = Schedulers.io()
}
