/*
 * Adapts a no-argument Kotlin function to Runnable, calling it on each run().
 */
package app.lesson.update

class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action()
    }
}
