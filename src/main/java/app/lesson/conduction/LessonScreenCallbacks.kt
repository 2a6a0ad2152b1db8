/*
 * Callbacks a lesson screen receives when a stage starts or finishes.
 */
package app.lesson.conduction

interface LessonScreenCallbacks {
    fun onStageFinished()

    fun onStageStarted()
}
