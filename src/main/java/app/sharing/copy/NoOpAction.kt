package app.sharing.copy

import io.reactivex.functions.Action

internal object NoOpAction : Action {

    /**
     * Used where only the error outcome needs handling.
     */
    override fun run() {
        // Действие по завершению не требуется
    }
}
