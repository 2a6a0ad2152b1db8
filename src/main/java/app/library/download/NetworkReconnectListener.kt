/*
 * Resumes pending textbook downloads once the network returns. On the first NETWORK_CONNECTED
 * event, the listener unsubscribes itself and loads pending books on the IO scheduler. It then
 * passes each emitted list to the presenter's download routine and logs any failure.
 */
package app.library.download

import ru.talrilix.school.library.model.TextBook
import app.lesson.modal.EventDispatcher
import io.reactivex.functions.Consumer
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.main.presenter.MainScreenPresenter

class NetworkReconnectListener(private val presenter: MainScreenPresenter) :
        EventDispatcher.JabberEventListener {
    override fun onNotification(eventType: EventDispatcher.EventType, vararg extra: Any?) {
        if (eventType === EventDispatcher.EventType.NETWORK_CONNECTED) {
            // Unsubscribing first makes this a one-shot listener, so a later reconnect needs a new
            // subscription.
            EventDispatcher.unsubscribe(this, eventType)
            val textBooks = presenter.interactor.loadPendingBooks()
            val ioScheduler = presenter.schedulerProvider.getIoScheduler()
            val subscribedOnIo = textBooks.subscribeOn(ioScheduler)
            val onNext = ResumeDownloadFunction(presenter)
            val onError = DisconnectErrorLogger.instance
            // The cast lets the typed list function fit SecondFunctionConsumer. The presenter's
            // composite disposable tracks the subscription.
            val disposable = subscribedOnIo.subscribe(SecondFunctionConsumer(onNext as (Any?) -> Any?), onError)
            presenter.compositeDisposable.add(disposable)
        }
    }

    /**
     * Has no state, so one shared instance serves every subscription.
     */
    private class DisconnectErrorLogger private constructor() : Consumer<Throwable> {
        companion object {
            val instance = DisconnectErrorLogger()
        }

        @Throws(Exception::class)
        override fun accept(t: Throwable) {
            Tags.w(
                    "Не удалось возобновить загрузку после пропажи подключения",
                    t,
                    "MATERIAL_LIBRARY"
            )
        }
    }

    private class ResumeDownloadFunction(private val presenter: MainScreenPresenter) :
            (List<*>) -> Unit {
        override fun invoke(loadingComponents: List<*>) {
            // Elements that are not TextBook are dropped before downloading.
            MainScreenPresenter.downloadComponents(presenter, loadingComponents.filterIsInstance<TextBook>())
        }
    }
}
