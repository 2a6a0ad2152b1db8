/*
 * Abstraction over RxJava schedulers so callers can swap thread choices; implementations supply
 * five getters and the short-named defaults forward to them.
 */
package app.scheduler

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun getComputationScheduler(): Scheduler

    fun getMainThreadScheduler(): Scheduler

    fun createTestScheduler(): Scheduler

    fun getSingleScheduler(): Scheduler

    fun getIoScheduler(): Scheduler

    /**
     * ui and mainThread both resolve to the same main-thread scheduler.
     */
    fun ui(): Scheduler = getMainThreadScheduler()

    fun mainThread(): Scheduler = getMainThreadScheduler()

    fun io(): Scheduler = getIoScheduler()

    fun commonSingle(): Scheduler = getSingleScheduler()
}
