package app.resources

/**
 * No-op function object for callers that require a () -> Unit.
 */
object EmptyCallback : () -> Unit {
    override fun invoke() {

    }
}
