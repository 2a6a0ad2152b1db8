/*
 * Logs a fixed message through the presenter when loading moderation history fails; the throwable
 * itself is not used.
 */
package app.detail.rx

import io.reactivex.functions.Consumer

class HistoryErrorConsumer(private val presenter: BaseMaterialPresenter<*>) : Consumer<Throwable> {
    override fun accept(it: Throwable) {
        presenter.logMessage("getMaterialModerationHistory error")
    }
}
