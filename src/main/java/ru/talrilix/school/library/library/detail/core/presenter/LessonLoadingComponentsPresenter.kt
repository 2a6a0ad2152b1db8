/*
 * Shows and drives the download of a lesson's textbook components, then starts the lesson once
 * they are all present. When the view first attaches, the presenter indexes the components by id
 * and asks for their total size. After the size is known, it registers itself as the download
 * listener and restores the downloads. Progress callbacks update a percentage shown on the view.
 * Once every component has finished, it may move a teacher's lesson conduction to its next state,
 * then load and launch the lesson template. A network failure waits for a NETWORK_CONNECTED event
 * to resume, and onDestroy undoes every registration.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import lesson.content.TextbookComponentListener
import app.factory.BookSizeCalculator
import app.factory.LessonTemplateMapper
import app.factory.MaterialDependencies
import app.detail.rx.CloseViewAction
import app.detail.rx.LessonStartErrorConsumer
import app.detail.rx.TemplateLaunchConsumer
import app.material.view.DialogView
import app.di.providers.DialogState
import app.download.manager.DownloadStatus
import app.errors.ErrorDescriber
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.CheckingComponentsForTeacherState
import app.pupil.lesson.event.CheckingLessonInProgressState
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.LoadingComponentsState
import app.pupil.lesson.event.WrecklyBrokenState
import app.lesson.modal.ComponentLoadingManager
import app.lesson.modal.EventDispatcher
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider
import app.lesson.ui.LessonStarter
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import kotlin.math.roundToInt
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.TextbookComponent
import ru.talrilix.school.library.model.loading_components_data.DefaultLoadingComponentsData
import ru.talrilix.school.library.model.loading_components_data.PupilLoadingComponentsData
import ru.talrilix.school.library.model.loading_components_data.TeacherLoadingComponentsData

@InjectViewState
class LessonLoadingComponentsPresenter(
    private val provider: TextBookProvider,
    private val downloaderFacade: ComponentLoadingManager,
    private val interactor: MaterialDependencies,
    private val lcm: LessonConductionManager,
    private val schedulerProvider: SchedulerProvider,
    val startLessonController: LessonStarter,
    private val errorMessageFactory: ErrorDescriber,
    private val globalContainer: DialogState
) : MvpPresenter<DialogView>(), TextbookComponentListener, EventDispatcher.JabberEventListener {
    var isDownloadRequired: Boolean = false // флаг: оставаться на странице после загрузки всех файлов (false - выйти)
    /**
     * Only read when the data is not teacher data: in that case the finished-download screens are
     * shown only while this is false.
     */
    var isPaused = false
    // whether the loading was started by a lesson invitation rather than the start button
    var startedByInvite = false


    /**
     * Empty input shows showSaveDialog(true) without a request. Otherwise the component ids are
     * joined with commas and fetched, and BookSizeCalculator turns the result into one size. Only
     * after that size is stored does the presenter start listening and restore the downloads, so
     * progress percentages always have a total to divide by.
     */
    fun loadComponentsSize(components: Map<Long, TextbookComponent>) {
        if (components.isEmpty()) {
            viewState.showSaveDialog(true)
            return
        }

        val map = components
            .values
            .map { it._id to (it.baseVersion ?: "") }
            .toMap()

        val single: Single<Double> = if (map.isEmpty()) {
            Single.error(IllegalStateException("Отсутствует список компонентов для загрузки"))
        } else {
            interactor.repository
                .fetchBooks(map.keys.joinToString(","))
                .map(BookSizeCalculator(map))
        }
        val disposable = single
            .observeOn(schedulerProvider.getMainThreadScheduler())
            .subscribe({
                // A zero or negative size is logged but still accepted.
                if (it <= 0) {
                    Tags.w("Неверный размер компонента урока", "LESSON_TEMPLATES")
                }
                // A negative size is clamped to 0, which later makes progress report 0%. Otherwise
                // the value is divided by 1024, e.g. 3072 becomes 3.0.
                totalSizeMb = if (it < 0) 0.0 else it / 1024
                downloaderFacade.addListener(this)
                downloaderFacade.restoreComponents(data)
            }) {
                // On a failed size request, the error is logged and showSaveDialog(true) is shown;
                // no download listener is registered.
                Tags.w(errorMessageFactory.describe(it), "LESSON_TEMPLATES")
                viewState.showSaveDialog(true)
            }
        compositeDisposable.add(disposable)
    }


    private var networkUnavailable = false // помечает, если загрузка завершился из-за недоступности сети

    // данные, передаваемые их DialogFragment-а
    lateinit var data: DefaultLoadingComponentsData
    /**
     * Filled from data.componentsList in onFirstViewAttach and used to match progress callbacks to
     * the components they belong to.
     */
    private val componentsById = mutableMapOf<Long, TextbookComponent>()
    /**
     * Created at most once, for pupil data only, and unregistered in onDestroy.
     */
    private var conductionListener: ConductionListener? = null

    // данные о размере комплекта
    private var totalSizeMb = 0.0
    /**
     * Running sum of the _size of each successfully finished component; reset to 0 only by a full
     * reload.
     */
    private var loadedSize = 0.0

    // управление подпиской
    private val compositeDisposable = CompositeDisposable()
    /**
     * provider.isTeacher() is asked once, on first use, and the answer is kept for the presenter's
     * lifetime.
     */
    private val teacherFlag = lazy {
        provider.isTeacher()
    }
    private val isTeacher get() = teacherFlag.value


    /**
     * Pupils, parents and guests with pupil data get false only when a conduction exists for the
     * calendar lesson, is not a preview and is in the lesson. Every other case returns true.
     */
    fun canStartLoading(): Boolean =
        if (provider.isPupilOrParent || provider.isGuest) {
            when (val data = data) {
                is PupilLoadingComponentsData -> {
                    val conduction = lcm.findByCalendarLessonId(data.calendarLessonId, false)
                    !(conduction != null && !conduction.isPreview && conduction.isInLesson)
                }
                else -> true
            }
        } else {
            true
        }


    /**
     * An unknown id is only logged. Example: loadedSize 0.5, position 1 and totalSizeMb 2.0 give
     * (0.5 + 1) / 2.0 * 100 = 75%.
     */
    override fun onComponentPositioned(component: TextbookComponent, position: Int) {
        val existingValue = componentsById[component._id]
        if (existingValue == null) {
            Tags.w("Не найден компонент $component", "LESSON_TEMPLATES")
        } else {
            existingValue.currentlyLoaded = position.toLong()
            val percentage = totalSizeMb.takeIf { it > 0 }?.let { (loadedSize + position) / it * 100 } ?: 0.0
            viewState.showDialogCode(percentage.roundToInt())
        }
    }

    override fun onComponentSelected(component: TextbookComponent) {}

    /**
     * For pupil data, the first removal that finds a conduction attaches the listener; if no
     * conduction is found, the lookup repeats on the next removal.
     */
    override fun onComponentRemoved(component: TextbookComponent) {
        if (conductionListener == null && data is PupilLoadingComponentsData) {
            val data = data as PupilLoadingComponentsData
            val conduction = lcm.findByCalendarLessonId(data.calendarLessonId, false)
            if (conduction != null)
                conductionListener = ConductionListener(conduction)
        }
    }

    override fun onComponentChanged(component: TextbookComponent, isSuccess: Boolean, status: DownloadStatus) {
        Tags.d("updating loading components dialog after loading finished: $component", "BASES_DOWNLOADING")
        // A network-caused failure only sets the flag and shows showRatingDialog, leaving
        // downloads to resume on NETWORK_CONNECTED. Any other failure cancels every download.
        if (!isSuccess) { // Error loading component
            if (status == DownloadStatus.NETWORK_UNAVAILABLE) {
                networkUnavailable = true
                viewState.showRatingDialog()
            } else { // ошибка при загрузке, но сеть доступна
                cancelAllDownloads()
                viewState.showSaveDialog(canStartLoading())
            }
            return
        }

        loadedSize += component._size
        // If the user does not need to stay (isDownloadRequired false), the dialog closes as soon
        // as the last component finishes, without launching anything.
        if (data.areAllComponentsLoaded()) { // Loading ended
            if (!isDownloadRequired) {
                viewState.close()
                return
            }
            downloaderFacade.cancelNotification(data)
            val isCanShowScreens =
                if (isTeacher && data is TeacherLoadingComponentsData) {
                    val teacherData = data as TeacherLoadingComponentsData
                    if (teacherData.isPreview) {
                        true
                    } else {
                        val conduction = teacherData.calendarLesson?.let { calendarLesson ->
                            lcm.findByCalendarLessonId(calendarLesson.id, false)
                        }
                        if (conduction == null) {
                            true
                        } else {
                            when (conduction.state) {
                                is LoadingComponentsState -> {
                                    conduction.setState(
                                        CheckingLessonInProgressState(CheckingLessonInProgressState.InProgressCheckMode.AFTER_DOWNLOADING_COMPONENTS),
                                        "Загрузили компоненты для урока, переводим урок в статус проверки, идет ли еще"
                                    )
                                    true
                                }
                                is CheckingLessonInProgressState -> {
                                    conduction.setState(
                                        CheckingComponentsForTeacherState(),
                                        "Загрузили компоненты для урока, перепроверяем"
                                    )
                                    false
                                }
                                is LifecycleFinishedState -> true
                                else -> {
                                    Tags.w("Недопустимое состояние проведение урока: ${conduction.state}", "LESSON_LIFECYCLE")
                                    false
                                }
                            }
                        }
                    }
                } else {
                    !isPaused
                }

            when {
                !isCanShowScreens -> viewState.close()
                // With no profile, the event is only logged: the view is neither closed nor given
                // a template.
                provider.getProfile() == null -> {
                    Tags.w("User logged out", "LOGIN")
                }
                else -> {
                    // True for every non-teacher. For a teacher it is false only when the data is
                    // TeacherLoadingComponentsData with isPreview false; e.g. a teacher with pupil
                    // data still gets true.
                    val isPreview = !isTeacher ||
                            data
                                .takeIf { it is TeacherLoadingComponentsData }
                                ?.let { it as TeacherLoadingComponentsData }
                                ?.isPreview != false
                    val lessonTemplateId: Int
                    val groupId: Int
                    when (data) {
                        is TeacherLoadingComponentsData -> {
                            val teacherData = data as TeacherLoadingComponentsData
                            lessonTemplateId = teacherData.lessonTemplateId
                            groupId = teacherData.groupId
                        }
                        is PupilLoadingComponentsData -> {
                            val pupilData = data as PupilLoadingComponentsData
                            lessonTemplateId = pupilData.lessonTemplateId
                            // Pupil data has no group, so 0 is passed.
                            groupId = 0
                        }
                        else -> {
                            Tags.w("Неизвестный тип data: ${data::class.java}")
                            viewState.close()
                            return
                        }
                    }

                    // The template is loaded, mapped and observed on the main thread. doOnSuccess
                    // closes the view before TemplateLaunchConsumer receives the result. A failure
                    // goes to LessonStartErrorConsumer along with the template id.
                    val disposable = interactor.materialDetailRepository
                        .loadLessonTemplate(lessonTemplateId.toLong(), true)
                        .map(LessonTemplateMapper(interactor))
                        .observeOn(schedulerProvider.getMainThreadScheduler())
                        .doOnSuccess { CloseViewAction(this).run() }
                        .subscribe(
                            TemplateLaunchConsumer(this, isPreview, groupId),
                            LessonStartErrorConsumer(this, lessonTemplateId)
                        )
                    disposable.addTo(compositeDisposable)
                }
            }
        }
    }

    override fun onComponentAdded(component: TextbookComponent) {}

    override fun onComponentUpdated(component: TextbookComponent) {}

    /**
     * Reverses the listener, subscription and event registrations made while attached. It also
     * clears the dialog-showing flag set in onFirstViewAttach.
     */
    override fun onDestroy() {
        downloaderFacade.removeListener(this)
        compositeDisposable.dispose()
        conductionListener?.let { it.conduction.unregisterConductionListener(it) }

        EventDispatcher.unsubscribe(this, EventDispatcher.EventType.NETWORK_CONNECTED)
        globalContainer.states[DialogState.DialogKey.IS_SHOWING_DOWNLOAD_DIALOG] = false
    }

    override fun onFirstViewAttach() {
        // data must be assigned before the view attaches; otherwise the dialog closes at once.
        if (!::data.isInitialized) {
            viewState.close()
            return
        }

        val map = componentsById
        data.componentsList.forEach { map[it._id] = it }
        // Any component still marked LOADING is set back to NOT_LOADED before loadComponentsSize
        // restores the downloads.
        map.values.filter { it.status == TextbookComponent.ComponentStatus.LOADING }.forEach { it.status = TextbookComponent.ComponentStatus.NOT_LOADED }
        EventDispatcher.subscribe(this, EventDispatcher.EventType.NETWORK_CONNECTED)
        loadComponentsSize(map)
        globalContainer.states[DialogState.DialogKey.IS_SHOWING_DOWNLOAD_DIALOG] = true
    }

    /**
     * Only teacher data is handled. For a non-preview lesson whose conduction is still loading
     * components, dismissing the dialog ends that conduction's lifecycle as failed.
     */
    fun onDialogDismissed() {
        if (isTeacher && data is TeacherLoadingComponentsData) {
            networkUnavailable = false

            EventDispatcher.dispatch(EventDispatcher.EventType.LESSON_LOADING_COMPONENTS_DIALOG_FRAGMENT_DISMISSED)
            val teacherData = data as TeacherLoadingComponentsData
            if (!teacherData.isPreview) {
                val conduction = teacherData.calendarLesson?.let {
                    lcm.findByCalendarLessonId(it.id, true)
                }
                if (conduction != null && conduction.state is LoadingComponentsState) {
                    conduction.setState(
                        LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.FAILED_TO_LOAD_COMPONENTS_AT_RECONNECT),
                        "При заходе в урок обнаружили, что не было необходимых баз, начали их загружать, " +
                                "но отменили загрузку. Завершаем жизненный цикл ведения урока."
                    )
                }
            }
        }
    }

    fun cancelAllDownloads() {
        for (component in data.componentsList)
            downloaderFacade.removeComponent(component)
    }

    /**
     * Marks the data as reloading failed files. With true, the manager just restores downloads;
     * with false, every progress counter is zeroed and the size is fetched again before restoring.
     */
    fun reloadComponents(checkIfIsFailed: Boolean) {
        networkUnavailable = false
        val data = data

        data.setIsReloadingErrorFiles(true)
        if (checkIfIsFailed) {
            downloaderFacade.restoreComponents(data)
        } else {
            componentsById.values.forEach { it.currentlyLoaded = 0L }
            loadedSize = 0.0
            loadComponentsSize(componentsById)
        }
    }

    override fun onNotification(eventType: EventDispatcher.EventType?, vararg extra: Any?) {
        // Only acts when the last failure was caused by the network, so a reconnect after any
        // other failure changes nothing.
        if (eventType == EventDispatcher.EventType.NETWORK_CONNECTED && networkUnavailable) {
            viewState.showConfirmDialog()
            reloadComponents(true)
        }
    }

    /**
     * Registers itself with the conduction as soon as it is built. If the lifecycle finishes or
     * breaks, it cancels all downloads, calls showConfirmDialog, closes the dialog and
     * unregisters.
     */
    inner class ConductionListener(val conduction: LessonConduction) : EmptyLessonStateListener() {

        init {
            conduction.registerConductionListener(this)
        }

        override fun onLifecycleFinished(conduction: LessonConduction, state: LessonState, finishedState: LifecycleFinishedState) {
            onConductionEnded()
        }

        override fun onWrecklyBroken(conduction: LessonConduction, state: LessonState, brokenState: WrecklyBrokenState) {
            onConductionEnded()
        }

        private fun onConductionEnded() {
            cancelAllDownloads()
            viewState.showConfirmDialog()
            viewState.close()
            conduction.unregisterConductionListener(this)
        }

    }

}
