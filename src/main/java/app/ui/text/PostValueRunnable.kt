/*
 * Hands an accepted value to the watcher's listener when run, if one is set.
 */
package app.ui.text

class PostValueRunnable(private val watcher: GradeValueWatcher,
                        private val value: String) : Runnable {
    override fun run() {
        watcher.listener?.showError3(value)
    }

}
