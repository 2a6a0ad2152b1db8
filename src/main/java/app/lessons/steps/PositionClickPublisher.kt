/*
 * Publishes a clicked step position to every current subscriber of positionClickEventSubject.
 */
package app.lessons.steps

object PositionClickPublisher : (Int) -> Unit {
    override operator fun invoke(position: Int) {
        StepEvents.positionClickEventSubject.onNext(position)
    }
}
