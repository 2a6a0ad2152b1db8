/*
 * Presents a lesson template and lets the user start a conduction of it for a picked subject
 * group. loadMaterial loads the template and validates it for guests and content developers. It
 * pairs the template with an empty subject-group state, and on success stores both in fields and
 * subscribes to conduction, lesson-state and stage streams. It adds each disposable to the base
 * presenter. showMaterial, startLesson and renderLaunchState read those fields, so they expect
 * loading to have finished first. onDestroy detaches conductionListener from conductions of
 * calendar lessons tied to the template.
 */
package ru.talrilix.school.library.library.detail.core.presenter

import app.analytics.screen.ScreenTracker
import app.auth.session.isContentDeveloper
import app.auth.session.isGuestOrContentDeveloper
import app.auth.session.isTeacherOrGuest
import app.auth.session.toLessonTemplate
import app.auth.session.validateForHudlit
import app.cache.factory.ReportManager
import app.detail.rx.BaseMaterialPresenter
import app.detail.rx.BookVersionByIdFunction
import app.detail.rx.ConductionRegistrar
import app.detail.rx.EmptyStateCallable
import app.detail.rx.LessonStageListCallable
import app.detail.rx.LessonStateConsumer
import app.detail.rx.NonEmptyListConsumer
import app.detail.rx.StagesErrorConsumer
import app.di.ErrorHandlerPresenter
import app.errors.ErrorDescriber
import app.factory.MaterialLoader
import app.factory.NetworkEventListener
import app.favourites.provider.MaterialRatingSource
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.ui.LessonStarter
import app.lesson.ui.NavigationMenuRelay
import app.material.model.DetailedMaterialViewModel
import app.material.model.GroupViewModel
import app.material.model.SubjectGroupViewModel
import app.material.view.LessonListView
import app.pupil.lesson.event.LessonStage2 as LessonStage
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.scheduler.SchedulerProvider
import app.session.UserSessionData
import app.session2.TextBookProvider
import app.lesson.modal.LessonLoadState
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import moxy.InjectViewState
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.common.access.AccessErrorException
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.library.core.repository.model.LessonTemplateDTO
import ru.talrilix.school.library.model.LessonTemplate

@InjectViewState
class LessonDetailedPresenter(
    interactor: MaterialLoader,
    schedulerProvider: SchedulerProvider,
    private val dataProvider: TextBookProvider,
    val lcm: LessonConductionManager,
    userSessionData: UserSessionData,
    private val startLessonController: LessonStarter,
    router: ErrorHandlerPresenter,
    errorMessageFactory: ErrorDescriber,
    menuController: NavigationMenuRelay,
    ratingRead: MaterialRatingSource,
    val evaluator: LessonLoadState.LoadStateChecker,
    private val lessonStateIndicationInteractor: NetworkEventListener,
    lrsStatisticsProvider: ReportManager,
    screenViewReporter: ScreenTracker,
) : BaseMaterialPresenter<LessonListView>(
    interactor,
    ratingRead,
    schedulerProvider,
    router,
    errorMessageFactory,
    menuController,
    userSessionData,
    lrsStatisticsProvider,
    screenViewReporter
) {
    override fun getMaterialType(): String = "LessonTemplate"

    /**
     * Assigned only in loadMaterial's success step; reading it before then, as showMaterial does,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var subjectGroups: SubjectGroupViewModel

    /**
     * A single listener instance, so onDestroy and onLifecycleFinished both remove the same
     * object.
     */
    val conductionListener: EmptyLessonStateListener = ConductionListener()

    var conductionState: GroupViewModel? = null
    var conduction: LessonConduction? = null

    /**
     * Null until loadMaterial succeeds; while it is null, startLesson shows an error message and
     * onDestroy skips its cleanup.
     */
    var lessonTemplate: LessonTemplate? = null

    override fun loadMaterial(id: Long): Single<out DetailedMaterial> {
        // Guests and content developers get an extra validateForHudlit step backed by
        // BookVersionByIdFunction over the interactor. Every other user gets the DTO unchanged.
        val validation = interactor.repository.loadLessonTemplate(id, true)
            .flatMap { dto: LessonTemplateDTO ->
                if (userSessionData.isGuestOrContentDeveloper()) {
                    dto.validateForHudlit(BookVersionByIdFunction(interactor))
                } else {
                    Single.just(dto)
                }
            }

        val emptyState = Single.fromCallable(EmptyStateCallable)
        // zipWith waits for both Singles; if loading or validation fails, the zipped Single fails
        // and doOnSuccess never runs, so the fields stay unset.
        return validation.zipWith(emptyState)
            .doOnSuccess { pair ->
                val lessonTemplate = pair.first.toLessonTemplate(userSessionData.type)
                val subjectGroups = pair.second

                // Qualified with this@ because the local vals of the same names shadow the fields.
                this@LessonDetailedPresenter.lessonTemplate = lessonTemplate
                this@LessonDetailedPresenter.subjectGroups = subjectGroups

                // Conduction updates are handled on the computation scheduler by a
                // ConductionRegistrar that holds this presenter and the material id.
                val disposable = lcm.conductionObservable
                    .observeOn(schedulerProvider.getComputationScheduler())
                    .subscribe(ConductionRegistrar(this, id))
                addToDisposables(disposable)

                // Lesson-state events are delivered on the main-thread scheduler to a
                // LessonStateConsumer that holds this presenter and the newly built template.
                val subscribe = lessonStateIndicationInteractor.events
                    .observeOn(schedulerProvider.getMainThreadScheduler())
                    .subscribe(LessonStateConsumer(this, lessonTemplate))
                addToDisposables(subscribe)

                val lessonStages = lessonTemplate.lessonStages
                // With null stages nothing is subscribed. Otherwise the callable builds the stage
                // list, and the result goes to NonEmptyListConsumer on the main thread, or to
                // StagesErrorConsumer on failure.
                lessonStages?.let { stages ->
                    val lessonUnitList = Single.fromCallable(LessonStageListCallable(stages))
                        .observeOn(schedulerProvider.getMainThreadScheduler())
                        .subscribe(NonEmptyListConsumer(this), StagesErrorConsumer(this))

                    addToDisposables(lessonUnitList)
                }
            }
            .map { it.first }
    }

    override fun showMaterial(it: DetailedMaterialViewModel) {
        super.showMaterial(it)
        viewState.let {
            // Subjects are shown for every user before the role check.
            it.showSubjects(subjectGroups.subjects)
            if (userSessionData.isTeacherOrGuest()) {
                val subjectGroups = subjectGroups
                // For teachers and guests, the list is hidden for content developers or when
                // subjects are null or empty; otherwise showLessonsEmpty is called. All other
                // users get showGroupsEmpty followed by hideList.
                if (userSessionData.isContentDeveloper() ||
                    subjectGroups.subjects.isNullOrEmpty()
                ) {
                    it.hideList()
                } else {
                    it.showLessonsEmpty()
                }
            } else {
                it.showGroupsEmpty()
                it.hideList()
            }
        }
    }

    fun startLesson(pickedSubjectIndex: Int, isContentDeveloper: Boolean) {
        viewState.let {
            // These two calls run before the template check, so the picker and group selection
            // appear even when the start then fails.
            it.showSubjectPicker()
            it.showSelectGroup()

            val lessonTemplate = lessonTemplate
            if (lessonTemplate == null) {
                it.showStageCount(R.string.app_logic_error_unable_to_start_lesson)
                return
            }

            val conductionManager = lcm
            // The room name comes from the template id together with the picked subject index.
            val conductionRoom = conductionManager
                .getRoomName(lessonTemplate.id, pickedSubjectIndex)

            // A lesson already conducted in this room is not started again
            val conduction = conductionManager.getConductionByRoom(conductionRoom)
            if (conduction == null) {
                // Only AccessErrorException is caught here: it is logged under LESSON_LIFECYCLE
                // and the view gets the teacher-only message. Any other exception reaches the
                // caller.
                try {
                    startLessonController.start(
                        lessonTemplate,
                        isContentDeveloper,
                        pickedSubjectIndex
                    )
                } catch (e: AccessErrorException) {
                    Tags.e("Can't start lesson", e, "LESSON_LIFECYCLE")
                    it.showStageCount(R.string.only_teacher_role_can_start_lesson)
                }
            } else {
                // The view is not told; only a warning with a fresh Throwable, for a stack trace,
                // is logged.
                Tags.w(
                    "Не начинаем предпросмотр урока, т.к. он уже запущен",
                    Throwable(),
                    "LESSON_LIFECYCLE"
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // A null profile or a null lesson list means nothing is unregistered. Each calendar lesson
        // tied to the template is looked up with false as the second argument, and the listener is
        // removed from any conduction found.
        lessonTemplate?.id?.let { lessonTemplateId ->
            dataProvider.getProfile()
                ?.getCalendarLessonsByLessonTemplateId(lessonTemplateId)
                ?.forEach { calendarLesson ->
                    lcm.findByCalendarLessonId(
                        calendarLesson.id,
                        false
                    )?.unregisterConductionListener(conductionListener)
                }
        }
    }

    fun renderLaunchState(lessonState: LessonLoadState) {
        // Three outcomes. A launchable state clears groups, shows empty subjects and hides
        // lessons. A preview-only state with no collapsed conduction hides lessons and shows empty
        // groups. Anything else shows the subject picker and group selection. Because none is true
        // for an empty map, a preview-only state with no conductions takes the second path.
        val lessonCanBeLaunched = LessonLoadState.isLessonCanBeLaunched(lessonState)
        viewState.run {
            if (lessonCanBeLaunched) {
                clearGroups()
                showSubjectsEmpty()
                hideLessons()
            } else {
                val shouldBeOnlyPreview = LessonLoadState.onlyPreviewAvailable(lessonState)
                if (shouldBeOnlyPreview &&
                    lcm.conductions.values.none { it.isCollapsed }
                ) {
                    hideLessons()
                    showGroupsEmpty()
                } else {
                    showSubjectPicker()
                    showSelectGroup()
                }
            }
        }
    }

    /**
     * Forwards each status change to the view as a lesson title, and detaches itself once a
     * conduction's lifecycle finishes.
     */
    private inner class ConductionListener : EmptyLessonStateListener() {
        override fun onStatusChanged(
            conduction: LessonConduction,
            oldState: LessonState,
            newState: LessonState
        ) {
            super.onStatusChanged(conduction, oldState, newState)

            // The text is built on the calling thread; only the showLessonTitle call moves to the
            // main-thread scheduler.
            val subscribe = Single.just(getUserFriendlyNotificationText(newState))
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe(viewState::showLessonTitle)
            addToDisposables(subscribe)
        }

        override fun onLifecycleFinished(
            conduction: LessonConduction,
            oldState: LessonState,
            finishedState: LifecycleFinishedState?
        ) {
            // Removed before the super call, so this listener gets no further callbacks from the
            // finished conduction.
            conduction.unregisterConductionListener(this)
            super.onLifecycleFinished(conduction, oldState, finishedState)
        }
    }

    fun getUserFriendlyNotificationText(state: LessonState): String {
        // A state at LIFECYCLE_FINISHED yields an empty string whatever its title. Otherwise a
        // 12-character title ending in … comes back as its first 11 characters.
        val isNowFinished = state.step == LessonStage.LIFECYCLE_FINISHED
        return if (isNowFinished) {
            ""
        } else {
            // Drops the trailing ellipsis of the notification text ("Вход в урок…")
            val text = state.title
            if (text.endsWith("…")) text.substring(0, text.length - 1) else text
        }
    }
}
