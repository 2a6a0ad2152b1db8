/*
 * A no-argument action that does nothing, for places that require a callback.
 */
package app.attendance

object EmptyAction : () -> Unit {
    override fun invoke() {
        // Ignore
    }
}
