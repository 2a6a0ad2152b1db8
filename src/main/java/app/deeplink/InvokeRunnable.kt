/*
 * Adapts a Kotlin lambda to Runnable so that it can be posted to a QueueHandler.
 */
package app.deeplink

class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action()
    }
}
