/*
 * Adapts a Kotlin lambda to Runnable so that Handler methods can run it.
 */
package app.session.init

internal class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }
}
