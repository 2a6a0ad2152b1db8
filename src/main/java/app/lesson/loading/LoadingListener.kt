/*
 * Callback contract for one load's start, completion and failure, each given the connection
 * problem state; only completion returns a Boolean to its caller.
 */
package app.lesson.loading

import app.pupil.lesson.event.TryingToPreserveActivityState

interface LoadingListener {
    fun onLoadStarted(connectionProblem: TryingToPreserveActivityState.ConnectionProblem)
    fun onLoadCompleted(connectionProblem: TryingToPreserveActivityState.ConnectionProblem): Boolean
    fun onLoadFailed(connectionProblem: TryingToPreserveActivityState.ConnectionProblem)
}
