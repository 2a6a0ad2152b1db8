/*
 * Drives textbook component downloads: it turns components into requests for the DownloadManager,
 * tracks each component's status and loaded size, and moves each component's loading, loaded and
 * paused files. Download events from the downloader are re-posted to the main looper. There they
 * become status changes and file renames, and then fan out to the registered
 * TextbookComponentListener set through this class's own listener methods. resolveStatus reads a
 * component's status back from which of its three files exist, so a file state left behind by any
 * step changes the status reported later. The instance must be built on the main thread, where it
 * puts itself at the head of the downloader's listeners and subscribes to logout.
 */
package app.lesson.modal

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.auth.session.checkMainThread
import app.auth.session.isOneOf
import app.session.init.AppComponentHolder
import app.download.manager.DownloadInfo
import app.download.manager.DownloadListener
import app.download.manager.DownloadListener.ListenerEventType
import app.download.manager.DownloadManager
import app.download.manager.DownloadStatus
import app.download.manager.DownloadTask
import app.lesson.modal.EventDispatcher.EventType
import app.lesson.modal.EventDispatcher.JabberEventListener
import f.a.a.a.n2.logging.CrashReporter
import app.session2.TextBookProvider
import lesson.content.TextbookComponentListener
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.TextBook
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.LOADED
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.LOADING
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.NOT_LOADED
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.OUTDATED
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.PAUSED
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.PAUSED_RELOADING
import ru.talrilix.school.library.model.TextbookComponent.ComponentStatus.RELOADING
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData

/**
 * Acts as a listener of the downloader and of the dispatcher, and as a relay to its own listeners.
 */
class ComponentLoadingManager(val downloader: DownloadManager, val dataProvider: TextBookProvider) :
        DownloadListener, TextbookComponentListener, JabberEventListener {
    /**
     * onDownloadChanged posts its work here, so status changes and listener calls caused by
     * downloads run on the main looper.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * A HashSet, so adding a listener twice has no effect. onComponentChanged iterates over a copy
     * of it; the other fan-out methods iterate over it directly.
     */
    val listeners: HashSet<TextbookComponentListener> = HashSet<TextbookComponentListener>()
    /**
     * Read only in onComponentChanged: after a successful download, each listed component of every
     * book holding the downloaded one is deleted through removeComponent, and the book's entry is
     * dropped.
     */
    val componentsByBook: ConcurrentHashMap<TextBook, List<TextbookComponent>> =
            ConcurrentHashMap<TextBook, List<TextbookComponent>>()

    init {
        // подписываемся на загрузчик первым слушателем
        checkMainThread()
        // Removing before addFirst keeps this instance in the downloader's list once, at the
        // front.
        downloader.listeners.remove(this)
        downloader.listeners.addFirst(this)
        // Only LOGOUT is requested; onNotification handles it.
        EventDispatcher.subscribe(this, listOf(EventType.LOGOUT))
    }

    companion object {
        /**
         * onComponentChanged returns early unless the component's status is in this set. LOADING
         * and RELOADING are not in it, so onDownloadChanged sets LOADED before reporting success.
         */
        @JvmField
        val LOADABLE_STATUSES: Array<ComponentStatus> =
                arrayOf(LOADED, NOT_LOADED, OUTDATED, PAUSED, PAUSED_RELOADING)

        /**
         * Bytes as megabytes with one decimal, for the download notification, e.g. 1572864 gives
         * "1.5".
         */
        @JvmStatic
        fun bytesToMegabytes(bytes: Long): String =
            String.format(java.util.Locale.US, "%.1f", bytes / (1024.0 * 1024.0))

        /**
         * Chooses a localized string by the ordinal of the download status, read from the
         * application context. Several ordinals share one string, and any ordinal above 20 falls
         * back to the generic download error.
         */
        @JvmStatic
        fun getStatusMessage(status: DownloadStatus?): String{
            val context = AppComponentHolder.application()
            if(status != null)
            return when (status.ordinal) {
                0 -> context.getString(R.string.connecting)
                1 -> context.getString(R.string.crc_header)
                2 -> context.getString(R.string.crc_header)
                3 -> context.getString(R.string.downloading)
                4 -> context.getString(R.string.paused)
                5 -> context.getString(R.string.cancelled)
                6 -> context.getString(R.string.download_success)
                7 -> context.getString(R.string.network_unavailable)
                8, 10, 11, 12, 13, 14, 15, 16 -> context.getString(R.string.http_download_error)
                9 -> context.getString(R.string.crc_header)
                17 -> context.getString(R.string.http_downloader_filesystem_error)
                18 -> context.getString(R.string.storage_not_found)
                19 -> context.getString(R.string.storage_insufficient_space)
                20 -> context.getString(R.string.error)
                else -> context.getString(R.string.download_error)
            }

        // Reached only for a null status.
        return ""
    }
    }

    /**
     * Relays progress in kilobytes. From onDownloadChanged, 1536000 downloaded bytes arrive here
     * as 1500.
     */
    override fun onComponentPositioned(component: TextbookComponent, kilobytes: Int) {
        Tags.d(
                "onLoadingUpdate, component = $component, loadedKb = $kilobytes, listeners = $listeners",
                "BASES_DOWNLOADING"
        )
        for (i in listeners) {
            i.onComponentPositioned(component, kilobytes)
        }
    }

    /**
     * Synchronized on this instance. requestDownload calls it after a request is enqueued, so
     * listeners hear of a started download through this callback.
     */
    @Synchronized
    override fun onComponentRemoved(component: TextbookComponent) {
        for (i in listeners) {
            i.onComponentRemoved(component)
        }
    }

    /**
     * Finishes a download for both outcomes. On success it moves the files into place and clears
     * the book's cached components. In every case that passes the status check, it resets the
     * component's version and notifies a snapshot of the listeners.
     */
    override fun onComponentChanged(component: TextbookComponent, success: Boolean, status: DownloadStatus?) {
        Tags.d(
                "загрузка компонента ${component.filename} " + "завершена ${if (success) "успешно" else "не успешно"}",
                Throwable(),
                "BASES_DOWNLOADING"
        )

        // A component still LOADING or RELOADING gets no processing and no listener call.
        if (!component.status.isOneOf(*LOADABLE_STATUSES)) return


        if (success) {
            // The session flag is set only when the component belongs to one of the provider's
            // books.
            val containingBook = dataProvider.getAllTextBooks().firstOrNull { it.components.contains(component) }

            if (containingBook != null) {
                component.setUpdatedFromServerInCurrentSession(true)
            }

            component.updateLastUse()
            // почистим загруженные файлы , если загрузилось успешно
            Tags.d("Переименоваем компонент.", "BASES_DOWNLOADING")
            val loading = component.fileLoading
            val loaded = component.getFileLoaded()
            val paused = component.getFilePaused()
            // The loading file becomes the loaded file. An older loaded file is deleted first,
            // because File.renameTo can fail when its target exists.
            if (loading.exists()) {
                if (loaded.exists()) {
                    // проверим может есть старый файл который надо удалить?
                    if (loaded.delete()) {
                        Tags.d("Удалили старый файл $loaded перед переименованием.", "BASES_DOWNLOADING")
                    } else {
                        Tags.e("Не удалось удалить старый файл $loaded", Throwable(), "BASES_DOWNLOADING")
                    }
                }

                // Size in megabytes, e.g. 3145728 bytes gives 3.0.
                Tags.d("Загруженный файл существует, размер ${(loading.length() / (1024 * 1024.0))}", "BASES_DOWNLOADING")

                // переименовываем в готовый файл
                if (loading.renameTo(loaded)) {
                    Tags.d(
                            "Успешно загрузили компонент ${component.filename}, успешно переименовали загружаемый файл.",
                            "BASES_DOWNLOADING"
                    )

                    // проверим остался ли паузный файл?
                    if (paused.exists()) {
                        // A paused file left from an earlier pause is deleted once the new loaded
                        // file is in place.
                        val deleted = paused.delete()
                        Tags.d("Paused файл удален для компонента ${component.filename}: ${if (deleted) {
                            "Да"
                        } else {
                            "Нет"
                        }}", "BASES_DOWNLOADING")
                    } else {
                        Tags.d("Paused файл не существует для компонента ${component.filename}", "BASES_DOWNLOADING")
                    }


                } else {
                    Tags.e(
                            "Успешно загрузили компонент ${component.filename}, но не удалось переименовать загружаемый файл.",
                            Throwable(),
                            "BASES_DOWNLOADING"
                    )
                    // The status is read back from the files. For example, if the old loaded file
                    // was deleted and the loading file remains, resolveStatus gives LOADING.
                    refreshComponentStatus(component)
                }
            } else {
                Tags.e("Загруженного файла не существует!!!", Throwable(), "BASES_DOWNLOADING")
                // With no loading file, the status comes from the remaining files, e.g. only a
                // loaded file gives LOADED.
                refreshComponentStatus(component)
            }

            // Every book that contains the component has its cached components deleted and its
            // entry removed.
            val iterator = dataProvider.getAllTextBooks().iterator()
            var textBook: TextBook
            while (iterator.hasNext()) {
                textBook = iterator.next()
                if (textBook.contains(component)) {
                    componentsByBook[textBook]?.forEach {removeComponent(it)}
                    componentsByBook.remove(textBook)
                }
            }
            // Cleared only on success; the error path in onDownloadChanged clears it itself.
            component.removeServerLinkKey()
        }
        component.resetVersionFromCorrespondingDatf()
        // The copy lets a listener unsubscribe during its callback without disturbing the loop.
        for (fistListener in ArrayList<TextbookComponentListener>(listeners)) {
            Tags.d("Уведомляем об окончании загрузки слушателя $fistListener", "BASES_DOWNLOADING")
            fistListener.onComponentChanged(component, success, status)
        }
    }

    /**
     * Login is checked twice: on the calling thread, to avoid posting at all, and again inside the
     * posted block, since logout can happen between post and run.
     */
    override fun onDownloadChanged(downloadInfo: DownloadInfo, changeType: ListenerEventType) {
        if (!dataProvider.isLoggedIn) {
            Tags.w("Не обрабатываем onDownloadChanged, т.к. вылогинились", Throwable(), "BASES_DOWNLOADING")
            return
        }
        mainHandler.post {
            if (!dataProvider.isLoggedIn) {
                Tags.w("Не обрабатываем onDownloadChanged, т.к. вылогинились", Throwable(), "BASES_DOWNLOADING")
                return@post
            }
            // Downloads whose tag is not a TextbookComponent are ignored.
            if (downloadInfo.tag is TextbookComponent) {
                val component = downloadInfo.tag as TextbookComponent
                val status = downloadInfo.status
                when (status) {
                    DownloadStatus.DOWNLOADING -> {
                        // Bytes to whole kilobytes, e.g. 2560000 bytes give 2500. The total size
                        // is stored in kilobytes the same way.
                        val kb = (downloadInfo.downloadedBytes / 1024).toInt()
                        component.setCurrentlyLoaded(kb.toLong())
                        component.set_size(downloadInfo.request.totalSize.get() / 1024)
                        onComponentPositioned(component, kb)
                    }
                    DownloadStatus.SUCCESSFULL -> {
                        // LOADED must be set before onComponentChanged, or its LOADABLE_STATUSES
                        // check would return early.
                        component.setStatus(LOADED)
                        resetDownloadSizes(component)
                        onComponentChanged(component, true, null)
                    }
                    else -> {
                        // Statuses other than DOWNLOADING and SUCCESSFULL that are not errors
                        // cause no action.
                        if (status?.isError == true) {
                            val taggedComponent = downloadInfo.tag
                            if (taggedComponent is TextbookComponent) {
                                taggedComponent.removeServerLinkKey()
                                // A network loss keeps the partial file as a paused file and
                                // dispatches an event. Any other error discards the download.
                                if (downloadInfo.status === DownloadStatus.NETWORK_UNAVAILABLE) {
                                    pauseComponent(taggedComponent)
                                    EventDispatcher.dispatch(EventType.COMPONENT_LOADING_PAUSED_DUE_TO_NO_NETWORK, taggedComponent)
                                } else {
                                    resetDownloadSizes(taggedComponent)
                                    val componentStatus = taggedComponent.status
                                    // A first download is removed completely and ends as
                                    // NOT_LOADED. A reload, or a null status, goes through
                                    // deleteComponent with wrongTest set, which keeps the loaded
                                    // file and marks the component OUTDATED.
                                    if ((componentStatus != null) && !componentStatus.isOneOf(RELOADING, PAUSED_RELOADING)) {
                                        removeComponent(taggedComponent)
                                    } else {
                                        deleteComponent(taggedComponent, true)
                                    }
                                }
                            }
                            // Every error reaches listeners through here, after the branch above
                            // has already changed the status.
                            onComponentChanged(component, false, downloadInfo.status)
                        }
                    }
                }
            }
        }
    }

    /**
     * Запускаем загрузку компонента.
     *
     * @param component Компонент, который надо загрузить.
     */
    fun startComponent(component: TextbookComponent, startPosition: Long) {
        // A component whose status is already loaded is downloaded again as a reload, so it ends
        // as RELOADING rather than LOADING.
        val status = component.status
        requestDownload(component, startPosition, status != null && status.isLoaded, null)
        checkStatus(component, status)
    }

    /**
     * Starts or resumes each component in the saved data, chosen by its status ordinal and the
     * data's flags. The three flags are cleared at the end, so the next call starts with all of
     * them false.
     */
    fun restoreComponents(components: DefaultLoadingComponentsData) {
        for (entry in components.componentsMap.entries) {
            val textBook = entry.key
            for (textbookComponent in entry.value) {
                if (textbookComponent.status == null) {
                    Tags.e("Status of component $textbookComponent is null", "BASES_DOWNLOADING")
                } else {
                    when (textbookComponent.status?.ordinal) {
                        2 -> {
                            if (components.isLoadLoadedAndUnloaded) {
                                requestDownload(textbookComponent, textBook.materialId, true, components)
                            }
                        }
                        // The empty branch means nothing happens here unless at least one of the
                        // three flags is set.
                        3, 5 -> {
                            if (!components.isLoadLoadedAndUnloaded &&
                                    !components.isReloadingErrorFiles &&
                                    !components.isNetworkReconnect) {
                            } else resumeComponent(textbookComponent, textBook.materialId, false, components)
                        }
                        // Here a network reconnect alone is not enough; a full load or an error
                        // reload is needed.
                        0, 7 -> {
                            if (!components.isLoadLoadedAndUnloaded && !components.isReloadingErrorFiles) {
                            } else requestDownload(textbookComponent, textBook.materialId, false, components)
                        }
                    }
                }
            }
        }
        components.isLoadLoadedAndUnloaded = false
        components.setIsReloadingErrorFiles(false)
        components.setIsNetworkReconnect(false)
    }

    /**
     * Подготавливает компонент к скачиванию и, если успешно, помечает его статус как LOADING или RELOADING.
     *
     * @param component Компонент, который надо настроить для закачки.
     */
    fun requestDownload(component: TextbookComponent, startPosition: Long, isReload: Boolean, componentsData: DefaultLoadingComponentsData?) {
        // The link is saved only when the stored one is an empty string, as it is after
        // deleteComponent. A null stored link is left as it is.
        if ("" == component.linkFromStorage) { // сохраняем ссылку на компонент.
            component.saveLinkFromStorage(component.link)
        }

        val request = component.toRequest(startPosition, componentsData)
        Tags.d("Начали загружать компонент ${component.id} c ${request.url}", Throwable(), "BASES_DOWNLOADING")
        // Status, file creation and notification happen only when the downloader accepts the
        // request.
        if (downloader.enqueue(request)) {
            component.setStatus(if (isReload) RELOADING else LOADING)
            val destFile = component.fileLoading
            // An empty loading file is created so that resolveStatus sees the download. Next to an
            // existing loaded file, it reads as RELOADING.
            if (!destFile.exists()) {
                try {
                    val parentFile = destFile.parentFile
                    if (!parentFile.exists()) {
                        parentFile.mkdirs()
                    }
                    destFile.createNewFile()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            onComponentRemoved(component)
        }
    }

    /**
     * The order of checks decides overlaps. Loaded plus paused gives PAUSED_RELOADING even when a
     * loading file also exists. Paused plus loading without loaded gives PAUSED, and only a loaded
     * file gives LOADED.
     */
    fun resolveStatus(loaded: File, loading: File, paused: File): ComponentStatus {
        return if (!loaded.exists() && !loading.exists() && !paused.exists())
            ComponentStatus.NOT_LOADED
        else if (loaded.exists() && paused.exists())
            ComponentStatus.PAUSED_RELOADING
        else if (loaded.exists() && loading.exists())
            ComponentStatus.RELOADING
        else if (paused.exists())
            ComponentStatus.PAUSED
        else if (loading.exists())
            ComponentStatus.LOADING
        else ComponentStatus.LOADED
    }

    fun resolveStatusOf(component: TextbookComponent): ComponentStatus {
        val loaded = component.getFileLoaded()
        val loading = component.fileLoading
        val paused = component.getFilePaused()
        return resolveStatus(loaded, loading, paused)
    }

    /**
     * Only reports a null status; it never changes the component.
     */
    fun checkStatus(component: TextbookComponent, status: ComponentStatus?) {
        if (status == null) {
            val errorMsg = "Status of component $component is null"
            Tags.e(errorMsg, "BASES_DOWNLOADING")
        }
    }

    /**
     * Stops the component's queued download and keeps its partial file as the paused file. It then
     * tells listeners through onComponentSelected.
     */
    fun pauseComponent(component: TextbookComponent) {
        val destFilePaused = component.getFilePaused()
        val destFile = component.fileLoading
        // The request is used only as the key for finding the queued entry.
        val request = component.toRequest(-1, null)

        // Locks the downloader, then the task's lock, so the task's status is PAUSED before its
        // future is cancelled with interruption.
        synchronized(downloader) {
            checkMainThread()
            if (downloader.queue.containsKey(request)) {
                val info = downloader.findMatching((request))
                downloader.notifier.cancelNotification(info)
                val pair = downloader.queue.remove(request)
                if (pair != null) {
                    val task = pair.first as DownloadTask
                    synchronized(task.lock) {
                        task.status = DownloadStatus.PAUSED
                    }
                    (pair.second as Future<*>).cancel(true)
                }
                downloader.updateWakeLock()
            }
        }

        // If a loading file exists, LOADING becomes PAUSED and RELOADING becomes PAUSED_RELOADING,
        // and the file is renamed to the paused one. Other statuses keep their value and only
        // record the file's size in kilobytes. Without a loading file, the status becomes
        // NOT_LOADED.
        if (destFile.exists()) {
            val status = component.status
            if (status != null) {
                if (status.isLoading()) {
                    component.setStatus(PAUSED)
                } else if (status.isReloading()) {
                    component.setStatus(PAUSED_RELOADING)
                } else {
                    val kb = (component.fileLoading.length() / 1024).toInt()
                    component.setCurrentlyLoaded(kb.toLong())
                }
            }
            destFile.renameTo(destFilePaused)
        } else {
            component.setStatus(NOT_LOADED)
        }

        onComponentSelected(component)
        checkStatus(component, component.status)
    }

    fun addListener(listener: TextbookComponentListener) {
        if (listeners.add(listener)) Tags.d("Подписываем слушателя на загрузку компонентов: $listener\nВсе слушатели: $listeners", "BASES_DOWNLOADING")
    }

    fun reloadComponent(component: TextbookComponent, startPosition: Long) {
        // Always a reload, so an accepted request leaves the component RELOADING.
        requestDownload(component, startPosition, true, null)
    }

    fun removeComponent(component: TextbookComponent) {
        deleteComponent(component, false)
    }

    /**
     * A NOT_LOADED component returns at once, with no listener call. Otherwise the download is
     * cancelled, the stored link is cleared and the partial files are deleted. With wrongTest the
     * loaded file is kept, the status becomes OUTDATED and listeners get a failed
     * onComponentChanged. Without it, every file is deleted, the status becomes NOT_LOADED, and
     * onComponentUpdated notifies.
     */
    fun deleteComponent(component: TextbookComponent, wrongTest: Boolean) {
        val status = component.status
        if (status === NOT_LOADED) {
            return
        }
        downloader.cancel(component.toRequest(-1, null))
        // сбрасываем ссылку на компонент.
        component.saveLinkFromStorage("")
        val loadedFile = component.getFileLoaded()
        if (loadedFile.exists() && !wrongTest) {
            loadedFile.delete()
        }
        val loadingFile = component.fileLoading
        if (loadingFile.exists()) {
            loadingFile.delete()
        }
        val pausedFile = component.getFilePaused()
        if (pausedFile.exists()) {
            pausedFile.delete()
        }
        component.setCurrentlyLoaded(0)
        if (wrongTest) {
            component.setStatus(OUTDATED)
            onComponentChanged(component, false, null)
        } else {
            component.setStatus(NOT_LOADED)
            onComponentUpdated(component)
        }
    }

    /**
     * Registers the loaded books' components: each component's status is read from its files. They
     * stay out of componentsByBook, whose components are deleted once a download of their book ends.
     */
    fun insertComponents(textBooks: List<TextBook>) {
        for (textBook in textBooks) {
            textBook.components.forEach { refreshComponentStatus(it) }
        }
    }

    /**
     * Removes the "complete" notifications of the data's components once the whole set is loaded.
     */
    fun cancelNotification(data: DefaultLoadingComponentsData) {
        for (component in data.componentsList) {
            downloader.notifier.cancelNotification(downloader.findMatching(component.toRequest(-1, data)))
        }
    }

    /**
     * Sets the status from the files and the loaded size in kilobytes from the file that matches
     * it, e.g. a paused file of 2048000 bytes gives 2000. Any other status gives 0.
     */
    fun refreshComponentStatus(component: TextbookComponent) {
        val status = resolveStatusOf(component)
        component.setStatus(status)
        if (status.isOneOfPaused()) {
            component.setCurrentlyLoaded(component.getFilePaused().length() / 1024)
        } else if (status.isOneOfLoading()) {
            component.setCurrentlyLoaded(component.fileLoading.length() / 1024)
        } else {
            component.setCurrentlyLoaded(0)
        }
    }

    /**
     * Forwards only when the status is NOT_LOADED, which holds after deleteComponent's plain
     * removal.
     */
    override fun onComponentUpdated(component: TextbookComponent) {
        Tags.d("Обрабатываем уведомление об удалении компонента ${component.filename}", "BASES_DOWNLOADING")
        if (component.status === NOT_LOADED) {
            for (i in listeners) {
                i.onComponentUpdated(component)
            }
        }
    }

    override fun onNotification(event: EventType, vararg objects: Any) {
        // Acts on only one event ordinal. It cancels the download of each component in a loading
        // status across all of the provider's books.
        when (event.ordinal) {
            8 -> {
                try {
                    val components = ArrayList<TextbookComponent>()

                    for (textBook in dataProvider.getAllTextBooks()) {
                        components.addAll(textBook.components)
                    }

                    for (component in components) {
                        // на всякий случай пробуем отменить все потоки загрузки и прочее
                        val status = component.status
                        if (status != null) {
                            if (status.isOneOfLoading()) {
                                val request = component.toRequest(-1, null)
                                downloader.cancel((request))
                            }
                        }
                        checkStatus(component, status)
                    }
                } catch (e: Exception ) {
                }
                // After this, no listener receives component events until addListener is called
                // again.
                listeners.clear()
            }
        }
    }
    /**
     * For each book containing the component, if none of the book's components is loading or
     * paused, every component's loaded size is reset to 0. Null statuses are skipped. A book with
     * one PAUSED component keeps all of its sizes.
     */
    fun resetDownloadSizes(component: TextbookComponent) {
        val iterator = dataProvider.getAllTextBooks().iterator()
        while (iterator.hasNext()) {
            val textBook = iterator.next()
            if (textBook.contains(component)) {
                val statuses = ArrayList<ComponentStatus>()
                val textBookIterator: Iterator<TextbookComponent> = textBook.iterator()
                while (textBookIterator.hasNext()) {
                    val textBookComponent = textBookIterator.next()
                    val componentStatus = textBookComponent.status
                    if (componentStatus != null) {
                        statuses.add(componentStatus)
                    }
                }
                val hasLoadingComponents = statuses.firstOrNull{ status -> status.isOneOfLoadingOrPaused() } != null
                if (!hasLoadingComponents) {
                    for (bookComponent in textBook.components) {
                        bookComponent.setCurrentlyLoaded(0)
                    }
                }
            }
        }
    }

    /**
     * With network false, the paused file is renamed back to the loading file and the status moves
     * out of its paused value. With network true, files and status are left as they are.
     */
    fun resumeComponent(component: TextbookComponent, startPosition: Long, network: Boolean, data: DefaultLoadingComponentsData?) {
        if (!network) {
            component.getFilePaused().renameTo(component.fileLoading)
        }

        val link = component.linkFromStorage
        // A null link is only reported; execution still goes on to enqueue below.
        if (link == null) {
            Tags.e("null is not allowed", Throwable(), "BASES_DOWNLOADING")
        }
        else if (TextUtils.isEmpty(link)) { // сохраняем ссылку на компонент.
            component.saveLinkFromStorage(component.link)

            if (component.status === PAUSED_RELOADING) {
                reloadComponent(component, startPosition)
            } else {
                startComponent(component, startPosition)
            }
            return
        }

        Tags.d("Возобновляем загрузку ${component.id}" + " в статусе " + component.status, "BASES_DOWNLOADING")

        val request = component.toRequest(startPosition, data)
        // PAUSED becomes LOADING and PAUSED_RELOADING becomes RELOADING. Any other status is only
        // sent to CrashReporter and left unchanged.
        if (downloader.enqueue(request)) {
            if (!network) { // меняем статус компонента.
                val status = component.status


                if (status != null && status.isPaused) {
                    component.setStatus(LOADING)
                } else
                if (status != null && status.isPausedReloading) {
                    component.setStatus(RELOADING)
                } else {
                    CrashReporter.reportMessage("Попытка возобновить загрузку компонента в статусе $status", "BASES_DOWNLOADING")
                }
            }
            onComponentAdded(component)
        }
    }

    /**
     * The listener is removed while the message text is built, and the result of the removal picks
     * the message.
     */
    fun removeListener(listener: TextbookComponentListener) =
            Tags.d("${if (listeners.remove(listener)) "Отписываем" else "Не удалось отписать"} " + "слушателя на загрузку компонентов: $listener\nВсе слушатели: $listeners", "BASES_DOWNLOADING")


    /**
     * Relays a resumed download to every listener; resumeComponent calls it after enqueueing.
     */
    override fun onComponentAdded(component: TextbookComponent) {
        Tags.d("загрузка компонента ${component.filename} возобновлена", Throwable(), "BASES_DOWNLOADING")
        for (i in listeners) {
            i.onComponentAdded(component)
        }
    }

    /**
     * Relays a pause to every listener; pauseComponent calls it after its file and status changes.
     */
    override fun onComponentSelected(component: TextbookComponent) {
        Tags.d("загрузка компонента ${component.filename} поставлена на паузу", Throwable(), "BASES_DOWNLOADING")
        for (i in listeners) {
            i.onComponentSelected(component)
        }
    }
}
