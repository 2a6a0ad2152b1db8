/*
 * Runs a pupil's test inside a lesson conduction: on the first view attach it checks the test
 * data, builds the first content entry, fills the start-param holder, computes the test end time
 * and shows either the content entry or the base-opening flow. The end time is pushed to the
 * shared counter subject and moved forward by teacher commands that add time. Lesson lifecycle
 * events and finish commands close the test. Listeners, params and subscriptions set up in
 * onFirstViewAttach are undone in onDestroy, so both must run as a pair.
 */
package ru.talrilix.school.library.lesson_conduction.lesson_test.core.presenter

import app.book.BookContentProvider
import app.auth.session.getControlTestUrl
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.lifecycle.LessonStartParams
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.MucRoomDestroyedState
import app.pupil.lesson.event.TryingToPreserveActivityState as ProblemState
import app.pupil.lesson.event.LessonState as Running
import app.pupil.lesson.event.WrecklyBrokenState
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.lesson.time.LessonTimeState
import app.test.state.LessonTestData
import app.pupil.lesson.test.view.TestView
import app.network.ServerTimeSync
import app.lesson.state.TestBeginTimeSaveTask
import app.lesson.state.LessonSavedStateRepository as TestTimeSavedStateRepository
import app.di.ErrorHandlerPresenter
import app.lesson.modal.EventDispatcher
import app.lesson.modal.EventDispatcher.EventType
import app.lesson.modal.EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM
import app.lesson.modal.EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE
import app.lesson.modal.EventDispatcher.EventType.JABBER_USER_LEFT_ROOM
import app.lesson.modal.EventDispatcher.EventType.JABBER_USER_LEFT_ROOM_WITH_1_MORE_RESOURCE
import app.lesson.modal.EventDispatcher.EventType.WRECK_DISCONNECT_FROM_JABBER
import app.lesson.modal.EventDispatcher.JabberEventListener
import app.scheduler.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import moxy.InjectViewState
import moxy.MvpPresenter
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.jabber.muc.PupilLessonRoomWatcher
import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.muc.commands.TestControl

@InjectViewState
class LessonTestPresenter(
    private val lessonTestInteractor: LessonTimeState,
    private val lessonConductionManager: LessonConductionManager,
    private val tsQueryParamsManager: LessonStartParams,
    private val mucCommandHandler: MUCCommandHandler,
    private val contentProvider: BookContentProvider,
    private val differenceWithServerManager: ServerTimeSync,
    private val router: ErrorHandlerPresenter,
    private val schedulerProvider: SchedulerProvider
) : MvpPresenter<TestView>(), JabberEventListener {

    lateinit var testData: LessonTestData
    private lateinit var firstContentEntry: ContentEntry
    /**
     * Never assigned in this class; while it is null, room enter and leave notifications are
     * dropped.
     */
    var lessonRoomWatcher: PupilLessonRoomWatcher? = null
    /**
     * Total time added to the test so far, both restored from saved state and received through
     * commands.
     */
    private var pausedDuration = 0L

    private val compositeDisposable = CompositeDisposable()
    /**
     * Starting value only; onFirstViewAttach overwrites it once a conduction is found.
     */
    private var endTime = 54000L

    private val messageListener = object : MessageListenerAdapter() {
        override fun onTestControlCommand(command: TestControl, type: LessonStageBookItem.DeviceType) {
            // Action ordinal 2 finishes the test, ordinal 1 adds time to it
            when (command.action?.ordinal) {
                2 -> {
                    Tags.d("Завершаем тест, получив $command", "IN_LESSON")
                    // The lesson goes on: the lesson screen closes the test (StudentLessonPresenter), the pupil isn't sent out of it.
                    viewState.hideTest()
                }
                // Adds command.time to both the added total and the end time, e.g. end 1000 with
                // time 60 becomes 1060, then republishes the end so the countdown follows.
                1 -> {
                    pausedDuration += command.time
                    endTime += command.time
                    lessonTestInteractor.counter.subject.onNext(endTime)
                    // The flag is set on the command object itself, so the same command delivered
                    // again updates the timer but is not persisted twice.
                    if (!command.isWrittenToDB) {
                        command.isWrittenToDB = true
                        findConduction()
                            ?.dataSource
                            ?.let { it as? TestTimeSavedStateRepository }
                            ?.scheduleTestAddedTimeWrite(pausedDuration)
                    }
                }
                else -> Tags.w("Unknown action ${command.action}", Throwable(), "IN_LESSON")
            }
        }
    }

    /**
     * Reads the lateinit testData, so it throws if called before testData is set; the lookup is
     * repeated on every call and never cached.
     */
    private fun findConduction(): LessonConduction? =
        lessonConductionManager.findByCalendarLessonId(testData.calendarLessonId.toInt(), true)

    val lessonConduction: LessonConduction?
        get() = findConduction()

    /**
     * Shared exit path for the lifecycle listener and for failed checks in onFirstViewAttach.
     */
    fun finishTest() {
        viewState.hideTest()
        router.exit()
    }

    /**
     * Any of these three lifecycle transitions ends the test; it is registered on the conduction
     * in onFirstViewAttach and removed in onDestroy.
     */
    private val conductionListener = object : EmptyLessonStateListener() {
        override fun onLifecycleFinished(conduction: LessonConduction, oldState: Running, newState: LifecycleFinishedState) {
            finishTest()
        }

        override fun onMucRoomDestroyed(conduction: LessonConduction, oldState: Running, newState: MucRoomDestroyedState) {
            finishTest()
        }

        override fun onWrecklyBroken(conduction: LessonConduction, oldState: Running, newState: WrecklyBrokenState) {
            finishTest()
        }
    }

    override fun onFirstViewAttach() {
        // testData must be assigned before the view attaches; otherwise the screen leaves at once.
        if (!::testData.isInitialized) {
            finishTest()
            return
        }
        val conduction = findConduction() ?: return finishTest()

        // A non-zero variantId builds a URL entry for that variant; zero falls back to the entry
        // built from testName and contentPath.
        firstContentEntry = testData.command.run {
            if (variantId != 0) ContentEntry.createUrlContentEntryForTest(getControlTestUrl(variantId, 0))
            else ContentEntry(testName, contentPath, null, ContentType.question)
        }

        findConduction()?.let { viewState.showTestLesson(it) }

        // Registered only after both checks pass, while onDestroy unregisters without checking.
        mucCommandHandler.registerListener(messageListener)
        findConduction()?.registerConductionListener(conductionListener)

        val specId = testData.command.specId
        val specUserId = testData.command.specUserId
        val specProfileId = testData.command.specProfileId
        val specName = testData.command.specName
        val variantId = testData.command.variantId
        val questionCount = testData.command.questionCount
        // These values stay in the holder until onDestroy clears them.
        tsQueryParamsManager.registrationId = "${conduction.uuid}"
        tsQueryParamsManager.subjectId = "${conduction.getSubjectId()}"
        tsQueryParamsManager.lessonId = "${conduction.lessonTemplateId}"
        tsQueryParamsManager.groupId = "${conduction.getGroupId()}"
        tsQueryParamsManager.startTime = specId
        tsQueryParamsManager.endTime = specUserId
        tsQueryParamsManager.teacherId = specProfileId
        tsQueryParamsManager.lessonTemplateName = specName
        tsQueryParamsManager.grade = conduction.getCalendarLessonId()
        tsQueryParamsManager.maxStudents = variantId
        tsQueryParamsManager.attemptCount = questionCount

        EventDispatcher.register(this, NOTIFICATION_TYPES)

        findConduction()
            ?.let {
                viewState.showTestControl(testData.command)

                val testBeginTime = testData.command.testBeginTime
                // Shifts the command's begin time by the server time difference, e.g. 1000 plus a
                // difference of 5 gives 1005.
                val correctTimeSec = testBeginTime + ServerTimeSync.serverTimeDiff
                val savedStateRepo = it.dataSource as? TestTimeSavedStateRepository

                // The begin time is saved only when the conduction's data source is the
                // saved-state repository.
                savedStateRepo?.executor2?.execute(TestBeginTimeSaveTask(savedStateRepo, correctTimeSec))

                // With saved state, the end time starts from the saved begin time: saved added
                // time 30, savedAddedTime 20, begin 1000 and time 600 give an added total of 50
                // and an end of 1650.
                testData.savedState?.let {
                    pausedDuration = it.testAddedTime + testData.savedAddedTime
                    endTime = it.testBeginTime + testData.command.time + pausedDuration
                } ?: let {
                    pausedDuration = testData.savedAddedTime
                    endTime = correctTimeSec + testData.command.time + pausedDuration
                }
                lessonTestInteractor.counter.subject.onNext(endTime)

                // The added total is written back only when savedAddedTime is positive.
                if (savedStateRepo != null) {
                    savedStateRepo
                        .takeIf { testData.savedAddedTime > 0 }
                        ?.scheduleTestAddedTimeWrite(pausedDuration)
                }
            }
        // A positive variant shows the entry directly; otherwise the content base must be opened
        // first.
        if (testData.command.variantId > 0) {
            viewState.showContentEntry(firstContentEntry, testData.savedState)
        } else {
            openFirstContentEntry()
        }
    }

    /**
     * Opens the base file named from the entry's baseIdHexStr with the .datf suffix and handles
     * the result on the main thread: true shows the entry with any saved state, while false or an
     * error shows the finish view. The subscription is kept so onDestroy can dispose it.
     */
    fun openFirstContentEntry() {
        compositeDisposable.add(
            contentProvider.openBaseAsync("${firstContentEntry.baseIdHexStr}.datf")
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({ result ->
                    when (result) {
                        true -> viewState.showContentEntry(firstContentEntry, testData.savedState)
                        false -> viewState.showFinish()
                    }
                }, { throwable ->
                    Tags.e("Ошибка при открытии учебника для проведения теста", throwable, "TEST")
                    viewState.showFinish()
                })
        )
    }

    override fun onDestroy() {
        tsQueryParamsManager.registrationId = null
        tsQueryParamsManager.subjectId = null
        tsQueryParamsManager.lessonId = null
        tsQueryParamsManager.groupId = null
        tsQueryParamsManager.startTime = null
        tsQueryParamsManager.endTime = null
        tsQueryParamsManager.teacherId = null
        tsQueryParamsManager.lessonTemplateName = null
        tsQueryParamsManager.grade = null
        tsQueryParamsManager.maxStudents = null
        // The attempt count is reset to 0, while the other fields are reset to null.
        tsQueryParamsManager.attemptCount = 0

        mucCommandHandler.unregisterListener(messageListener)
        // If onFirstViewAttach stopped at the testData check, findConduction would throw here, so
        // the lookup is skipped.
        if (::testData.isInitialized) {
            findConduction()
                ?.unregisterConductionListener(conductionListener)
        }

        EventDispatcher.unregister(this, NOTIFICATION_TYPES)
        lessonRoomWatcher?.onActivityDestroy()

        compositeDisposable.dispose()
    }

    /**
     * extra carries an Int at index 0 and a String at index 1; a value of the wrong type becomes
     * -1 or an empty string.
     */
    override fun onNotification(type: EventType?, vararg extra: Any?) {
        Tags.d("StudentLessonFragment.onNotification($type, ${extra.contentToString()})", "IN_LESSON")
        when (type) {
            WRECK_DISCONNECT_FROM_JABBER -> viewState.showTestState(ProblemState.ConnectionProblem.LOST_JABBER_CONNECTION)
            JABBER_USER_ENTERED_ROOM, JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE ->
                lessonRoomWatcher?.onUserEnteredRoom(extra[1] as? String ?: "", extra[0] as? Int ?: -1)
            JABBER_USER_LEFT_ROOM ->
                lessonRoomWatcher?.onUserLeftRoom(extra[1] as? String ?: "", extra[0] as? Int ?: -1)
            JABBER_USER_LEFT_ROOM_WITH_1_MORE_RESOURCE ->
                lessonRoomWatcher?.onResourceLeft(extra[1] as? String ?: "")
            else -> {
            }
        }
    }

    companion object {
        /**
         * The same set is used to register and unregister, so both calls cover the same event
         * types.
         */
        private val NOTIFICATION_TYPES = setOf(
            WRECK_DISCONNECT_FROM_JABBER,
            JABBER_USER_ENTERED_ROOM,
            JABBER_USER_ENTERED_ROOM_WITH_1_MORE_RESOURCE,
            JABBER_USER_LEFT_ROOM,
            JABBER_USER_LEFT_ROOM_WITH_1_MORE_RESOURCE
        )
    }
}
