package app.journal.comment.presenter.callbacks

import io.reactivex.functions.Consumer

/**
 * Consumer wrapper for lambdas
 *
 * @param function lambda invoked with each consumed value
 */
class FunctionConsumer : Consumer<Any> {
    val function: (Any?) -> Any?

    constructor(function: (Any?) -> Any?) {
        this.function = function
    }

    /**
     * The function's return value is discarded; only its side effects matter.
     */
    override fun accept(t: Any) {
        function.invoke(t)
    }
}
