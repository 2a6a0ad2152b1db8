package ru.talrilix.school.library.lesson_conduction.core.presenter

import app.di.singleton.ConductionDialogAction
import app.factory.network.BaseCacheManager
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.loading.mapping.BookVersionsLoader
import app.lesson.loading.mapping.ChangedVersionsFilter
import app.lesson.loading.mapping.ComponentsGrouper
import app.lesson.loading.mapping.LessonModelHolder
import app.lesson.loading.mapping.ListToMap
import app.lesson.loading.presenter.ComponentsLoadedConsumer
import app.lesson.loading.presenter.LoadingErrorConsumer
import app.lesson.loading.presenter.MucCommandDecorator
import app.lesson.loading.presenter.PresenterStateChecker
import app.nav.screens.ContentEntryTarget
import app.nav.screens.LessonTestScreen
import app.test.state.LessonTestData
import app.nav.screens.ServiceFragmentScreen
import app.lesson.loading.presenter.TimerUpdater
import app.lesson.modal.LessonModalController
import app.lesson.view.LessonConductionView
import app.pupil.lesson.event.LifecycleFinishedState
import app.scheduler.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.jabber.muc.listeners.CheckBasesDeferringListener
import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.model.muc.commands.ContentControl
import ru.talrilix.school.library.model.muc.commands.ShowContent
import ru.talrilix.school.library.model.muc.commands.StopContent
import ru.talrilix.school.library.model.muc.commands.TestControl
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.lesson_new_format.used_materials.BookVersion
import ru.talrilix.school.library.model.PupilLessonModel
import ru.talrilix.school.library.model.loading_components_data.PupilLoadingComponentsData

/**
 * Pupil's side of a live lesson: keeps the pupil lesson model, finds the conduction the teacher's
 * invitation created for it, checks that the textbook components the lesson uses are loaded, and
 * counts down the lesson time on the screen.
 */
@InjectViewState
class StudentLessonPresenter(
    val lessonConductionManager: LessonConductionManager,
    val interactor: LessonModelHolder,
    val studentLessonFlowRouter: ConductionDialogAction,
    private val baseCacheManager: BaseCacheManager,
    private val schedulerProvider: SchedulerProvider
) : MvpPresenter<LessonConductionView>() {

    /** Where the check of the lesson's textbook components stands. */
    enum class CheckBasesState {
        CHECKING,
        OK,
        LOADING,
        COULD_LOAD_NOTHING,
        NO_REQUIRED_BASES_IN_SAVED_STATE
    }

    /** Tells the room command listeners whether commands must wait for the components. */
    interface StateGuard {
        fun isAllowed(): Boolean
    }

    private val disposables = CompositeDisposable()
    private var basesState = CheckBasesState.CHECKING
    private var loadingListener: LessonModalController? = null

    var loadingComponentsData: PupilLoadingComponentsData? = null

    val checkBasesState: CheckBasesState
        get() = basesState

    val model: PupilLessonModel
        get() = interactor.model.getCurrentValue()

    val lessonConduction: LessonConduction?
        get() = findConduction()

    fun setCheckBasesState(state: CheckBasesState) {
        Tags.d("Статус баз: $basesState -> $state", "IN_LESSON")
        basesState = state
        if (state == CheckBasesState.OK) {
            (commandListener.wrapped as CheckBasesDeferringListener).executePendingCommands(commandListener)
            viewState.showContent()
        }
    }

    /** The model of the lesson being held; it must have been obtained already. */
    fun requireModel(): PupilLessonModel {
        val current = model
        check(current.calendarLessonId != -1) { "Модель урока ученика ещё не получена" }
        return current
    }

    fun findConduction(): LessonConduction? =
        lessonConductionManager.findByCalendarLessonId(model.calendarLessonId, false)

    /**
     * The screen was opened for a calendar lesson of a lesson template: the model is set up, the
     * conduction shown, the components checked and the lesson timer started.
     */
    fun onLessonModelObtained(calendarLessonId: Long, lessonId: Long) {
        interactor.updateModel(PupilLessonModel(calendarLessonId.toInt(), lessonId.toInt()))
        val conduction = findConduction()
        if (conduction == null) {
            Tags.w("Не найдено проведение урока для calendarLessonId=$calendarLessonId", "IN_LESSON")
            viewState.finishLesson()
            return
        }
        viewState.showLesson(conduction)
        MUCCommandHandler.tryGetMUCCommandHandler()?.registerListener(commandListener)
        checkComponents(conduction)
        disposables.add(
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(TimerUpdater(this))
        )
    }

    /**
     * Compares the versions of the textbooks the lesson uses with the loaded ones; the books whose
     * versions differ are offered for loading.
     */
    private fun checkComponents(conduction: LessonConduction) {
        setCheckBasesState(CheckBasesState.CHECKING)
        val usedMaterials = conduction.getLessonTemplate(false)?.usedMaterialsMap
        val expectedVersions = HashMap<String, String>()
        usedMaterials?.forEach { (baseId, material) ->
            if (material is BookVersion && material.version != null) {
                expectedVersions[baseId] = material.version
            }
        }
        if (expectedVersions.isEmpty()) {
            setCheckBasesState(CheckBasesState.NO_REQUIRED_BASES_IN_SAVED_STATE)
            return
        }
        disposables.add(
            baseCacheManager.listBases()
                .map(ListToMap)
                .map { loaded -> ChangedVersionsFilter(expectedVersions).apply(loaded.filterValues { it != null }.mapValues { it.value!! }) }
                .flatMap(BookVersionsLoader(interactor))
                .map(ComponentsGrouper)
                .subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(ComponentsLoadedConsumer(this), LoadingErrorConsumer(this))
        )
    }

    /**
     * The modal controller of the screen follows the conduction's connection to the room; the
     * lesson service keeps the pupil in the room while the screen is away.
     */
    fun scheduleRoomConnection(controller: LessonModalController) {
        loadingListener = controller
        findConduction()?.let { lessonConductionManager.startLessonService(it) }
    }

    /** After a test the pupil returns to the lesson content. */
    fun resetLesson() {
        val current = model
        current.inTestState = PupilLessonModel.InTestState.NOT_IN_TEST
        interactor.updateModel(current)
        viewState.showContent()
    }

    fun finishLesson(conduction: LessonConduction, reason: LifecycleFinishedState.LifecycleFinishReason) {
        conduction.setState(LifecycleFinishedState(reason), "Завершаем урок ученика: $reason")
    }

    /** Back on the lesson screen: the list of running lessons is offered. */
    fun close() {
        studentLessonFlowRouter.openDialog()
    }

    /**
     * The pupil's device follows the teacher's commands: shown content opens in the lesson frame,
     * stopped content leaves the empty screen, content control goes to the open content. Commands
     * wait while the lesson's textbooks are being checked.
     */
    private val commandListener = MucCommandDecorator(this, CheckBasesDeferringListener(object : MessageListenerAdapter() {
        override fun onShowContentCommand(command: ShowContent, deviceType: LessonStageBookItem.DeviceType) {
            if (deviceType != LessonStageBookItem.DeviceType.PUPIL_TABLET) return
            val entry = if (command.pathType == LessonStageBookItem.PathType.URL) ContentEntry.createUrlContentEntry(command.objectId)
            else ContentEntry("", "${command.baseId}.${command.objectId}", "", ContentType.Paragraph)
            studentLessonFlowRouter.replaceScreen(ContentEntryTarget(entry))
        }

        override fun onStopContentCommand(command: StopContent, deviceType: LessonStageBookItem.DeviceType) {
            if (deviceType == LessonStageBookItem.DeviceType.PUPIL_TABLET) studentLessonFlowRouter.replaceScreen(ServiceFragmentScreen())
        }

        override fun onContentControlCommand(command: ContentControl) {
            viewState.showContentControl(command)
        }

        override fun onTestControlCommand(command: TestControl, deviceType: LessonStageBookItem.DeviceType) {
            // The teacher starts the test for this pupil: the test of the pupil's variant opens.
            if (deviceType == LessonStageBookItem.DeviceType.PUPIL_TABLET && command.action == TestControl.Action.start &&
                command.userId == lessonConductionManager.userSessionData.userId)
                studentLessonFlowRouter.replaceScreen(LessonTestScreen(LessonTestData(model.lessonTemplateId.toLong(), model.calendarLessonId.toLong(), command, 0, null)))
            // The teacher finishes the test: the pupil stays in the lesson, its frame left empty as on a stopped content.
            else if (deviceType == LessonStageBookItem.DeviceType.PUPIL_TABLET && command.action == TestControl.Action.stop)
                studentLessonFlowRouter.replaceScreen(ServiceFragmentScreen())
        }
    }, PresenterStateChecker(this)))

    override fun onDestroy() {
        MUCCommandHandler.tryGetMUCCommandHandler()?.unregisterListener(commandListener)
        loadingListener = null
        disposables.dispose()
        super.onDestroy()
    }
}
