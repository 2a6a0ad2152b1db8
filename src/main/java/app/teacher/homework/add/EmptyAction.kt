/*
 * Callback that does nothing, with one shared instance for callers needing a no-op.
 */
package app.teacher.homework.add

class EmptyAction : () -> Unit {

    override fun invoke() {

    }

    companion object {
        val instance = EmptyAction()
    }
}
