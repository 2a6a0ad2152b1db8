/*
 * Presenter behind the main screen's JournalMarksView, driven by Moxy's lifecycle.
 * onFirstViewAttach registers a download listener, shows loading and opens all Rx subscriptions,
 * and onDestroy undoes them. Books flow from BookLoader through ScanUpdatesMapper to an update
 * prompt sent via the router. A remote-config read decides when the root folder screen is set and
 * loading is hidden. Menu items from NavigationMenuRelay drive the menu's visibility and
 * selection. Subscriptions, including those the component listener opens later, go into
 * compositeDisposable.
 */
package ru.talrilix.school.library.main.presenter

import app.config.remote.OnboardingPagesFilter
import app.lesson.modal.ComponentLoadingManager
import app.lesson.modal.EventDispatcher as EventBus
import app.scheduler.SchedulerProvider
import app.deeplink.DeepLinkHandler
import app.deeplink.DeepLinkHandler.ProcessingState
import app.download.manager.DownloadStatus
import app.book.loading.BookLoader
import app.book.loading.OnBoardingFilter
import app.library.download.NetworkReconnectListener
import app.library.download.ResumeBookDownloadFunction
import app.library.download.FirstFunctionConsumer
import app.library.download.ResumeErrorLogger
import app.nav.screens.TabbedFolderScreen
import app.journal.view.JournalMarksView
import app.lesson.ui.NavigationMenuRelay
import app.mvp.event.TextbookUpdates
import app.di.ErrorHandlerPresenter
import app.notification.messages.NotificationsPresenter
import app.delegates.list.GetStringValue
import lesson.content.TextbookComponentListener
import app.session.UserSessionData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import ru.talrilix.school.library.api2.jabber.JClient
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class MainScreenPresenter(
        val interactor: BookLoader,
        private val router: ErrorHandlerPresenter,
        val schedulerProvider: SchedulerProvider,
        private val menuController: NavigationMenuRelay,
        private val userSessionData: UserSessionData,
        private val jClient: JClient,
        private val deepLinkProcessor: DeepLinkHandler,
        private val downloaderFacade: ComponentLoadingManager,
        private val mucCommandHandler: MUCCommandHandler,
        private val notificationMessagesInteractor: NotificationsPresenter
) : MvpPresenter<JournalMarksView>() {
    /**
     * Shared by onFirstViewAttach and componentListener. clear() in onDestroy disposes every entry
     * but leaves the container usable.
     */
    val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * True until the first menu item that shows the menu, so needLoadSubject fires at most once
     * per presenter.
     */
    private var notificationPending = true

    private val componentListener = object : TextbookComponentListener {
        override fun onComponentAdded(component: TextbookComponent) {}
        override fun onComponentUpdated(component: TextbookComponent) {}
        override fun onComponentSelected(component: TextbookComponent) {}
        override fun onComponentPositioned(component: TextbookComponent, position: Int) {}
        override fun onComponentRemoved(component: TextbookComponent) {}

        // Only this callback acts. A failed download for lack of network subscribes a
        // NetworkReconnectListener, holding this presenter, for NETWORK_CONNECTED.
        override fun onComponentChanged(component: TextbookComponent, success: Boolean, status: DownloadStatus?) {
            if (!success && status == DownloadStatus.NETWORK_UNAVAILABLE) {
                EventBus.subscribe(NetworkReconnectListener(this@MainScreenPresenter), EventBus.EventType.NETWORK_CONNECTED)
            }

            if (success) {
                // Books are reloaded only while a deep link is mid-processing, neither INITIAL nor
                // PROCESSED. The result is ignored and errors are printed.
                val state = deepLinkProcessor.state
                if (state != ProcessingState.INITIAL && state != ProcessingState.PROCESSED) {
                    val disposable = interactor.loadBooks().subscribe({ }, PrintStackTraceFunction)
                    disposable.addTo(compositeDisposable)
                }
            }
        }
    }

    override fun onDestroy() {
        // Removing the listener first stops later download callbacks from opening new
        // subscriptions.
        downloaderFacade.removeListener(componentListener)
        deepLinkProcessor.disposables.dispose()
        mucCommandHandler.destroy()
        compositeDisposable.clear()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        // Added before any load starts, so components finishing during the loads below already
        // reach the listener.
        downloaderFacade.addListener(componentListener)

        // Hidden only by the doFinally of the remote-config chain, after either its success or its
        // error.
        viewState.showLoading()

        notificationMessagesInteractor.needShowDialogSubject
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({ viewState.showNotificationMessagesDialog() }, { it.printStackTrace() })
                .addTo(compositeDisposable)

        // The mapper yields an empty map unless an update scan ran. A non-empty map of books to
        // components goes to router.onError wrapped in TextbookUpdates; an empty one only logs a
        // warning.
        interactor.loadBooks()
                .flatMap(ScanUpdatesMapper(interactor))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(
                        {
                            if (it.isNotEmpty()) {
                                router.onError(TextbookUpdates(it))
                            } else {
                                Tags.w("Не показываем TextBookUpdateDialogFragment, т.к. updates == empty или sholdShow() == false", "BASES_DOWNLOADING")
                            }
                        },
                        PrintStackTraceFunction
                )
                .addTo(compositeDisposable)

        val remoteConfigManager = interactor.remoteConfigManager
        // The Boolean from the two filter maps is unused: both success and error set
        // TabbedFolderScreen(3) as the new root.
        remoteConfigManager.propertiesRepository
                .readFromProvider("user_prof_type", GetStringValue)
                .map(OnboardingPagesFilter(remoteConfigManager))
                .map(OnBoardingFilter)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .doFinally { viewState.hideLoading() }
                .subscribe(io.reactivex.functions.Consumer<Boolean> { router.newRootScreen(TabbedFolderScreen(3)) },
                        io.reactivex.functions.Consumer<Throwable> {
                            it.printStackTrace()
                            router.newRootScreen(TabbedFolderScreen(3))
                        })
                .addTo(compositeDisposable)

        interactor.loadPendingBooks()
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(FirstFunctionConsumer(ResumeBookDownloadFunction(this) as (Any?) -> Any?), ResumeErrorLogger.instance)
                .addTo(compositeDisposable)

        // There is no observeOn here, so the view calls run on whichever thread publishes the
        // item.
        menuController.subject
                .subscribe { item ->
                    // The menu is hidden only for the item with ordinal 4
                    if (item.ordinal != 4) {
                        viewState.showMenu(true)
                        viewState.changeSelectedMenuItem(item)

                        // The first visible item clears the flag and requests one notification
                        // load. Later items request none, even after the menu was hidden and shown
                        // again.
                        if (notificationPending) {
                            notificationPending = false
                            notificationMessagesInteractor.needLoadSubject.onNext(Unit)
                        }
                    } else {
                        viewState.showMenu(false)
                    }
                }
                .addTo(compositeDisposable)

        // The jabber client starts only when the session supports it. The MUC handler always
        // starts and is destroyed in onDestroy.
        if (userSessionData.supportsJabber) {
            jClient.start()
        }

        mucCommandHandler.start()
    }

    /**
     * The back URL a deep-link sign-in brought along (LoginActivity hands it to this screen): its
     * processing starts here and goes on as the loaded books arrive.
     */
    fun setDeepLinkFromNotification(backUrl: String?) {
        // A null URL is ignored and leaves the processor untouched.
        if (backUrl != null) {
            deepLinkProcessor.process(backUrl)
        }
    }

    /**
     * Back on the main screen goes back in the screen flow; at its root the router finishes it.
     */
    fun onBackPressed() {
        router.exit()
    }

    companion object {
        @JvmStatic
        fun downloadComponents(presenter: MainScreenPresenter, list: List<TextBook>) {
            for (book in list) {
                for (component in book.components) {
                    if (component != null) {
                        presenter.downloaderFacade.requestDownload(component, 0L, false, null)
                    }
                }
            }
        }
    }
}
