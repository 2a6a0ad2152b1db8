/*
 * A callback that does nothing, passed where an action is required but no reaction is wanted.
 */
package app.chat.viewmodel

object ChatNoOpAction : () -> Unit {
    override fun invoke() = Unit
}
