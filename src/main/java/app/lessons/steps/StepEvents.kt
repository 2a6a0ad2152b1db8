/*
 * Shared event buses for the step list. PublishProcessor delivers only to subscribers present at
 * emission time, so events sent before a fragment subscribes are lost.
 */
package app.lessons.steps

import io.reactivex.processors.PublishProcessor

object StepEvents {

    val notifyEventSubject = PublishProcessor.create<Any>()
    val setPositionEventSubject = PublishProcessor.create<Int>()
    val scrollEventSubject = PublishProcessor.create<Int>()
    val positionClickEventSubject = PublishProcessor.create<Int>()

    fun notifyData() {
        // The payload is only a placeholder; NotifyAction ignores it.
        notifyEventSubject.onNext(1)
    }

    fun setPosition(position: Int) {
        setPositionEventSubject.onNext(position)
    }
}
