package app.ui.adapter

/**
 * [Runnable] that calls the given function.
 */
class RunnableAction(private val action: (() -> Unit)) : Runnable {
    /**
     * Adapts a Kotlin function to a Runnable for Java-style callbacks.
     */
    override fun run() {
        // call function
        action.invoke()
    }
}
