/*
 * Connects lesson conductions to the Jabber multi-user chat in both directions. Outgoing send*
 * calls wrap a MucCommand with a target device type, serialize it with the shared mapper and post
 * it to the room of the current lesson. Incoming commands arrive through onMucCommand and are
 * deduplicated into delayedCommands. A single-thread executor forwards the whole batch only once
 * no new command has come in for COMMAND_DELAY milliseconds. Forwarding notifies registered
 * listeners, stores displayed commands for pupils and tells the active conduction the batch was
 * handled; currentRoom is kept by a listener that start() attaches to each non-preview conduction,
 * so nothing can be sent before start().
 */
package ru.talrilix.school.library.api2.jabber.muc

import app.session.init.AppComponentHolder
import app.auth.session.isPupil
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.conduction.listener.EmptyLessonStateListener
import app.pupil.lesson.event.LessonState
import app.pupil.lesson.event.LifecycleFinishedState
import app.pupil.lesson.event.OpeningActivityState
import app.pupil.lesson.event.PreparingToOpenActivityState
import app.network.ServerTimeSync
import app.session.BooleanValueHolder
import app.session.UserSessionData
import app.lesson.state.LastCommandSaveTask
import app.lesson.state.LessonSavedStateRepository
import app.lesson.state.TestBeginTimeSaveTask
import f.a.a.a.n2.logging.CrashReporter
import app.scheduler.SchedulerProvider
import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.io.IOException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONException
import ru.talrilix.school.library.api2.jabber.JClient
import ru.talrilix.school.library.api2.jabber.MucCommandListener
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.model.LessonStageBookItem.DeviceType
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.AggregatedAnswers
import ru.talrilix.school.library.model.BroadcastInfo.StatType
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.lesson_new_format.used_materials.UsedMaterial
import ru.talrilix.school.library.model.muc.CommandMessage
import ru.talrilix.school.library.model.muc.MucCommandExtended
import ru.talrilix.school.library.model.muc.MucCommandType
import ru.talrilix.school.library.model.muc.commands.ChangeStage
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded
import ru.talrilix.school.library.model.muc.commands.ContentControl
import ru.talrilix.school.library.model.muc.commands.FinishLesson
import ru.talrilix.school.library.model.muc.commands.JoinLesson
import ru.talrilix.school.library.model.muc.commands.MucCommand
import ru.talrilix.school.library.model.muc.commands.SelfDistributionVariants
import ru.talrilix.school.library.model.muc.commands.SetVariant
import ru.talrilix.school.library.model.muc.commands.ShowContent
import ru.talrilix.school.library.model.muc.commands.StartLesson
import ru.talrilix.school.library.model.muc.commands.StopContent
import ru.talrilix.school.library.model.muc.commands.SyncTime
import ru.talrilix.school.library.model.muc.commands.TestAnswer
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics
import ru.talrilix.school.library.model.muc.commands.TestControl
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics
import app.auth.session.isTeacher

/**
 * Also acts as a MucCommandListener itself: each non-preview conduction gets this handler
 * registered, so incoming commands from conductions reach onMucCommand.
 */
class MUCCommandHandler(
        private val lessonConductionManager: LessonConductionManager,
        private val schedulerProvider: SchedulerProvider,
        private val sessionDestroyedState: BooleanValueHolder,
        private val userSessionData: UserSessionData,
        private val jClient: JClient,
        private val differenceWithServerManager: ServerTimeSync
) : MucCommandListener {
    /**
     * Holds the conduction-creation subscription made in start(); destroy() disposes it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Pending incoming commands for the next batch; its own monitor guards every change, including
     * the whole forward step.
     */
    private val delayedCommands = ArrayList<MucCommandExtended>()
    private var currentRoom: String? = null
    /**
     * True while a delegator run is queued or running, so handleCommand schedules at most one run
     * for a burst of commands; forwardCommand and the early-exit paths reset it.
     */
    private var isScheduled = false

    /**
     * Wall-clock time of the latest accepted command; the batch is forwarded only after
     * COMMAND_DELAY ms have passed since this moment.
     */
    private var lastCommandAdditionTime: Long = 0

    /**
     * One Runnable reused for every scheduling, first from handleCommand and then from
     * delayCommand while commands keep arriving.
     */
    private val commandDelegator = Runnable { this.delegateCommandsIfNeeded() }

    // The idle worker times out, so no thread outlives the session; conductions that registered
    // this handler may still pass it commands after destroy().
    private val scheduledExecutor = ScheduledThreadPoolExecutor(1).apply {
        // With a single worker thread, delegator runs execute one at a time and never overlap.
        setKeepAliveTime(1, TimeUnit.SECONDS)
        allowCoreThreadTimeOut(true)
    }

    // Запоминает комнату текущего урока
    private val conductionListener = object : EmptyLessonStateListener() {
        // When a conduction opens its activity, a room already held is compared with the new one
        // and a warning is logged if they differ; the new room then replaces it and a pupil
        // announces joining unless the conduction is reconnecting.
        override fun onOpeningActivity(conduction: LessonConduction,
                                       oldState: LessonState,
                                       newState: OpeningActivityState) {
            super.onOpeningActivity(conduction, oldState, newState)

            currentRoom?.let {
                it.checkIfOnlyRoom(conduction)
            }

            currentRoom = conduction.getRoom()
            sendPupilJoinLessonCommand(conduction.isReconnecting())
        }

        // Takes the room earlier, before the activity opens, with the same check but without the
        // join command.
        override fun onPreparingToOpenActivity(conduction: LessonConduction, oldState: LessonState, newState: PreparingToOpenActivityState) {
            super.onPreparingToOpenActivity(conduction, oldState, newState)

            currentRoom?.let {
                it.checkIfOnlyRoom(conduction)
            }

            currentRoom = conduction.getRoom()
        }

        override fun onPostLifecycleFinished(conduction: LessonConduction, oldState: LessonState, newState: LifecycleFinishedState) {
            super.onPostLifecycleFinished(conduction, oldState, newState)

            // Clears the room only when the finished conduction owns it, ignoring case, so
            // finishing some other conduction keeps the current lesson's room.
            if (conduction.getRoom().equals(currentRoom, ignoreCase = true)) {
                currentRoom = null
            }
        }
    }
    /**
     * Concurrent set: listeners may be added or removed while forwardCommand iterates it, and
     * iterating a ConcurrentHashMap key view does not throw ConcurrentModificationException.
     */
    private val messageListeners = Collections.newSetFromMap(ConcurrentHashMap<MucCommandListener, Boolean>())

    /**
     * Gates both directions: createAndSendCommand and onMucCommand drop everything while it is
     * false.
     */
    var isEnabled = true
        private set


    /**
     * Common path for every send* method. Example: sendStopContentCommand(PUPIL_TABLET) builds a
     * CommandMessage with deviceType PUPIL_TABLET, command set to the StopContent's type and the
     * StopContent as data, then serializes it with null fields left out.
     */
    private fun createAndSendCommand(deviceType: DeviceType, data: MucCommand) {
        if (!isEnabled) {
            debug("Не посылаем $data через Jabber, т.к. isEnabled() == false.")
            return
        }
        val message = CommandMessage<MucCommand>().apply {
            this.deviceType = deviceType
            this.command = data.type
            this.data = data
        }

        try {
            val json = mapper.writeValueAsString(message)
            // Without a room there is nowhere to send, so the command is dropped after a crash
            // report rather than retried.
            val room = currentRoom
            if (room == null) {
                CrashReporter.reportMessage(
                        "currentRoom and jcClient cannot be null",
                        "MUC_COMMAND_HANDLER")
                return
            }

            // двойные кавычки заменяем на одинарные
            val fixedJsonString = json.replace("\"", "'")

            val mucChatMessage = jClient.messageFactory.createMucChatMessage(
                    fixedJsonString,
                    room)
            jClient.sendTextMessage(mucChatMessage)
        } catch (e: IOException) {
            error("Ошибка при создании MUC-сообщения", e)
        } catch (e: JSONException) {
            error("Ошибка при создании MUC-сообщения", e)
        }

    }

    /**
     * Stops listening for new conductions and forgets every listener, including the FINISH_LESSON
     * listener added in start(); it does not touch delayedCommands or the executor.
     */
    fun destroy() {
        compositeDisposable.dispose()

        messageListeners.clear()
    }


    /**
     * Reschedules the delegator for the rest of the quiet period, clamped to 1..100 ms. Example:
     * last command 30 ms ago gives 100 - 30 = 70 ms; if the clock went back so the elapsed time is
     * negative, the result above 100 is cut to 100.
     */
    private fun delayCommand(currentTimeStamp: Long) {
        val delay = (COMMAND_DELAY - (currentTimeStamp - lastCommandAdditionTime)).toInt()
                .let {
                    if (it < 0) 1 else it
                }
                .let {
                    if (it > 100) 100 else it
                }
        debug("Недавно уже форвардили команды, обработаем через $delay мс")
        scheduleDelegator(delay)
    }

    /**
     * Runs on the executor thread. A batch is forwarded only after a full quiet period, and each
     * command added meanwhile pushes the deadline. Example: commands at t=0 and t=60; the run at
     * t=100 sees 40 ms elapsed and waits 60 ms more, then at t=160 forwards both.
     */
    private fun delegateCommandsIfNeeded() {
        debug("Проверим, надо ли форвардить команды слушателям")
        // After logout the pending batch is not forwarded; clearing isScheduled lets a later
        // command schedule again.
        if (sessionDestroyedState.getCurrentValue()) {
            warning("Не залогинены в момент вызова delegateCommandsIfNeeded: выходим из метода.")
            isScheduled = false
            return
        }

        synchronized(delayedCommands) {
            try {
                val currentTimeStamp = System.currentTimeMillis()
                if (currentTimeStamp - lastCommandAdditionTime >= COMMAND_DELAY) {
                    forwardCommand()
                } else {
                    delayCommand(currentTimeStamp)
                }
            } catch (e: Exception) {
                error("Ошибка в delegateCommandsIfNeeded", e)
                isScheduled = false
            }
        }
    }

    /**
     * Осуществляем прямую рассылку команд всем зарегестрированным листенерам.
     */
    private fun forwardCommand() {
        debug("Форвардим команды слушателям: " + delayedCommands)
        // Commands are put in MucCommandExtended's natural order before anyone sees them; the copy
        // is needed because delayedCommands is cleared at the end of this method while the posted
        // action may still be pending.
        delayedCommands.sort()
        val command = ArrayList(delayedCommands)

        // Listener calls and the pupil-side saving run inside the action handed to
        // AppComponentHolder.postAction, each command going to all listeners before the next
        // command is handled.
        AppComponentHolder.postAction {
            for (commandHolder in command) {
                for (listener in messageListeners) {
                    listener.onMucCommand(commandHolder)
                }

                // Для ученика сохраняем отображаемую команду в БД урока
                if (userSessionData.isPupil() && commandHolder.isDisplayCommand) {
                    // Saving needs the conduction of that lesson; without one the command is only
                    // logged. If the data source is not a LessonSavedStateRepository nothing is
                    // saved, otherwise the save task is queued on executor2.
                    val manager = lessonConductionManager.findByCalendarLessonId(commandHolder.calendarLessonId)
                    if (manager == null) {
                        warning("Не записываем команду в БД, т.к. не нашли экземпляра проведения урока.")
                    } else {
                        try {
                            val muCCommand = commandHolder.mucCommand
                            val json = mapper.writeValueAsString(muCCommand)

                            val repository = manager.dataSource as? LessonSavedStateRepository
                            repository?.run {
                                executor2.execute(LastCommandSaveTask(this, json, commandHolder.type))
                            }
                            // Starting a test also stores its begin time shifted by the server
                            // time difference, e.g. testBeginTime 1000 with serverTimeDiff 200 is
                            // saved as 1200.
                            if (muCCommand is TestControl) {
                                val controlCommand = muCCommand
                                if (controlCommand.action === TestControl.Action.start) {
                                    val beginTestTime = controlCommand.testBeginTime + ServerTimeSync.serverTimeDiff
                                    repository?.run {
                                        executor2.execute(TestBeginTimeSaveTask(this, beginTestTime))
                                    }
                                }
                            }
                        } catch (e: IOException) {
                            warning("Не записываем команду в БД, ошибка при сериализации", e)
                        }
                    }
                }
            }
        }

        // Notify LC, who will handle next step according received commands
        val conduction = lessonConductionManager.activeConduction
        if (conduction != null) {
            conduction.onBunchOfCommandsHandled(ArrayList(delayedCommands))
        } else {
            // stopContent для своего устройства без активного урока ошибкой не считаем
            val isStopCommand = delayedCommands.any {
                it.type == MucCommandType.STOP_CONTENT_COMMAND &&
                        it.deviceType === userSessionData.deviceTypeByUser()
            }

            if (!isStopCommand) {
                error(NO_ACTIVE_LESSON_CONDUCTION + " " + delayedCommands)
            }
        }

        // Clearing the batch and isScheduled ends the cycle; the next accepted command schedules a
        // new run.
        delayedCommands.clear()
        isScheduled = false
    }

    /**
     * Adds one command to the pending batch. Duplicates are detected by MucCommandExtended
     * equality and dropped. The quiet-period clock restarts on every added command, but a new run
     * is scheduled only when none is pending.
     */
    private fun handleCommand(metaInfo: MucCommandExtended) {
        synchronized(delayedCommands) {
            // Дубликат уже ожидающей команды не добавляем
            if (delayedCommands.contains(metaInfo)) {
                warning(DUPLICATE_COMMAND + ":\n" + delayedCommands + "\n" + metaInfo)
                return@synchronized
            }

            debug("Добавили команду на обработку:" + metaInfo)

            delayedCommands.add(metaInfo)
            lastCommandAdditionTime = System.currentTimeMillis()

            if (!isScheduled) {
                scheduleDelegator(COMMAND_DELAY)
            }
        }
    }

    /**
     * Entry point for commands from conductions; synchronized on the handler, so concurrent
     * deliveries enter handleCommand one at a time. Commands arriving after logout or while
     * disabled are dropped, not kept for later.
     */
    @Synchronized
    override fun onMucCommand(command: MucCommandExtended) {
        if (sessionDestroyedState.getCurrentValue()) {
            warning("Не обрабатываем команду в MucCommandHandler, потому что мы не залогинены.")
            return
        }

        if (!isEnabled) {
            error("Получили сообщение в MucCommandHandler, когда он !isEnabled(). Не обрабатываем.")
            return
        }

        handleCommand(command)
    }

    /**
     * Listeners receive each forwarded command through onMucCommand; adding the same listener
     * twice has no effect because the collection is a set.
     */
    fun registerListener(listener: MucCommandListener) {
        debug("registerListener($listener)")
        messageListeners.add(listener)
    }

    /**
     * The answer encodes its test information before serialization and always goes to the teacher
     * tablet.
     */
    fun sendAnswerCommand(answer: TestAnswer) {
        answer.encodeTestInformation()
        createAndSendCommand(DeviceType.TEACHER_TABLET, answer)
    }

    fun sendChangeStageCommand(stageId: Int, deviceType: DeviceType) {
        createAndSendCommand(deviceType, ChangeStage(stageId))
    }

    fun sendCheckBaseLoaded(deviceType: DeviceType, usedMaterials: Set<UsedMaterial>) {
        createAndSendCommand(deviceType, CheckBaseLoaded(usedMaterials))
    }

    fun sendContentControlCommand(
            action: ContentControl.Action,
            deviceType: DeviceType,
            vararg args: Any) {
        createAndSendCommand(deviceType, ContentControl(action, args))
    }

    fun sendFinishLessonCommand(calendarLessonId: Int, deviceType: DeviceType) {
        createAndSendCommand(deviceType, FinishLesson(calendarLessonId))
    }

    fun sendSelfDistributionVariantsCommand(variantCount: Int, deviceType: DeviceType) {
        createAndSendCommand(deviceType, SelfDistributionVariants(variantCount))
    }

    fun sendSetVariantCommand(variant: SetVariant, deviceType: DeviceType) {
        createAndSendCommand(deviceType, variant)
    }

    /**
     * Convenience overload that builds ShowContent from its parts.
     */
    fun sendShowContentCommand(deviceType: DeviceType, baseId: String, objectId: String, pathType: LessonStageBookItem.PathType,
                               stageId: Int, version: String) {
        sendShowContentCommand(deviceType, ShowContent(baseId, objectId, pathType, stageId, version))
    }

    fun sendShowContentCommand(deviceType: DeviceType, command: ShowContent) {
        createAndSendCommand(deviceType, command)
    }

    fun sendStartLessonCommand(calendarLessonId: Int, deviceType: DeviceType) {
        createAndSendCommand(deviceType, StartLesson(calendarLessonId))
    }

    /**
     * Sends the statistics view chosen by stat to one device type; a null stat means nothing is
     * shown there, so StopContent is sent instead.
     */
    fun sendStatisticsCommand(type: DeviceType, stat: StatType?, stage: LessonStage) {
        if (stat == null) {
            sendStopContentCommand(type)
            return
        }

        when (stat) {
            StatType.QUESTIONS -> {
                val variant = stage.selectedQuestionVariant
                val questionIndex = stage.selectedQuestionIndex

                // Testing-system tests use a stub built from the stage instead of the selected
                // variant and question.
                val questionStatistics = if (stage.isTestingSystemTest) {
                    TestQuestionStatistics.createStubForTestingSystem(stage)
                } else {
                    stage.getTestQuestionStatistics(variant, questionIndex)
                }
                sendQuestionStatisticsCommand(
                        type,
                        questionStatistics,
                        stage.isShowingPupilNames)
            }
            StatType.PUPILS -> {
                sendTestRespondentStatisticsCommand(
                        type,
                        stage.getTestRespondentStatistics(
                                stage.selectedPupilVariant,
                                stage.selectedPupilIndex))
            }
            StatType.SUMMARY ->
                sendTestAnswerStatistics(type, stage.summaryStatistics, stage.isShowingRightAnswer)
        }
    }

    /**
     * Each device type except TEACHER_TABLET gets the stat type the stage broadcasts to it, so one
     * device may get statistics while another gets StopContent. A null stage sends nothing.
     */
    fun sendStatisticsCommandToAllExceptTeacher(stage: LessonStage?) {
        stage?.let {
            for (deviceType in DeviceType.values()
                    .filter { it != DeviceType.TEACHER_TABLET }) {
                sendStatisticsCommand(deviceType, stage.getBroadcastStatType(deviceType), stage)
            }
        }
    }

    /**
     * Only a pupil sends JoinLesson with its user id to the teacher tablet, and only when the
     * conduction is not reconnecting.
     */
    private fun sendPupilJoinLessonCommand(isReconnecting: Boolean) {
        if (userSessionData.isPupil() && !isReconnecting) {
            createAndSendCommand(DeviceType.TEACHER_TABLET, JoinLesson(userSessionData.userId))
        }
    }

    private fun sendQuestionStatisticsCommand(deviceType: DeviceType, stat: TestQuestionStatistics,
                                              showPupilNames: Boolean) {
        // When names are hidden, a new TestQuestionStatistics is built from stat and the
        // respondents on its answers are cleared before sending.
        val statistics = if (showPupilNames) stat else {
            TestQuestionStatistics(stat).apply { answers?.forEach { it.clearRespondents() } }
        }
        createAndSendCommand(deviceType, statistics)
    }

    private fun sendTestAnswerStatistics(type: DeviceType, stat: TestAnswerStatistics, isShowingCorrectAnswer: Boolean) {
        // With the correct answer hidden, each split of a new TestAnswerStatistics loses
        // percentDetailed, which NON_NULL leaves out of the JSON, and percent is replaced by the
        // known percentage from AggregatedAnswers.
        val statistics = if (isShowingCorrectAnswer) stat else {
            TestAnswerStatistics(stat).apply {
                forEach { split ->
                    val aggregated = AggregatedAnswers.from(split)

                    split.percentDetailed = null
                    split.percent = aggregated.knownPercentage
                }
            }
        }
        createAndSendCommand(type, statistics)
    }

    private fun sendTestRespondentStatisticsCommand(deviceType: DeviceType, stat: TestRespondentStatistics) {
        createAndSendCommand(deviceType, stat)
    }

    fun sendStopContentCommand(deviceType: DeviceType) {
        createAndSendCommand(deviceType, StopContent())
    }

    /**
     * The same SyncTime object is serialized twice, once per tablet type.
     */
    fun sendSyncTimeCommand(lessonFinishesIn: Long) {
        val message = SyncTime(lessonFinishesIn)
        createAndSendCommand(DeviceType.TEACHER_TABLET, message)
        createAndSendCommand(DeviceType.PUPIL_TABLET, message)
    }

    fun sendTestControlCommand(action: TestControl, deviceType: DeviceType) {
        createAndSendCommand(deviceType, action)
    }

    /**
     * Включает и выключает отправку и обработку MUC-команд.
     */
    fun setEnabled(value: Boolean) {
        // Setting the current value again does nothing and logs nothing.
        if (isEnabled != value) {
            debug("setEnabled: $isEnabled -> $value")
            isEnabled = value
        }
    }

    /**
     * isScheduled is set before the task is queued so a command arriving in between does not queue
     * a second run.
     */
    private fun scheduleDelegator(delay: Int) {
        isScheduled = true
        scheduledExecutor.schedule(commandDelegator, delay.toLong(), TimeUnit.MILLISECONDS)
    }

    /**
     * Starts tracking conductions and registers the internal FINISH_LESSON listener; each call
     * subscribes and adds a listener again.
     */
    fun start() {
        subscribeForConductionCreation()

        registerListener(object : MucCommandListener {
            override fun onMucCommand(extended: MucCommandExtended) {
                // On FINISH_LESSON the matching conduction is moved to LifecycleFinishedState with
                // reason MUC_COMMAND; when none is found only a warning is logged.
                if (extended.type === MucCommandType.FINISH_LESSON) {
                    val conduction = lessonConductionManager.findByCalendarLessonId(extended.calendarLessonId, false)
                    if (conduction == null) {
                        warning(NO_LESSON_WHEN_FINISH + " ${extended.calendarLessonId}")
                    } else {
                        conduction.setState(LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.MUC_COMMAND),
                                "Завершаем урок, получив finishLesson из MUC.")
                    }
                }
            }
        })
    }

    fun unregisterListener(listener: MucCommandListener) {
        debug("unregisterListener($listener)")
        messageListeners.remove(listener)
    }

    private fun subscribeForConductionCreation() {
        // The conduction stream is subscribed on the io scheduler and observed on the main-thread
        // scheduler; errors from it are ignored by the empty handler.
        lessonConductionManager.conductionObservable.subscribeOn(schedulerProvider.getIoScheduler())
                .observeOn(schedulerProvider.getMainThreadScheduler())
                .subscribe({
                    // Just to be sure that we won't ever handle command, coming from preview.
                    if (!it.isPreview) {
                        // Each conduction then delivers its MUC commands to this handler and
                        // reports its state changes to conductionListener, which keeps
                        // currentRoom.
                        it.registerMucMessageListener(this)
                        it.registerConductionListener(conductionListener)
                    }
                }, { })
                .addTo(compositeDisposable)
    }

    companion object {

        const val DEVICE_TYPE = "deviceType"
        const val DATA = "data"


        /**
         * Shared by sending and by saving commands for pupils: null fields are omitted on writing
         * and unknown properties are ignored on reading.
         */
        val mapper = ObjectMapper().apply {
            setSerializationInclusion(JsonInclude.Include.NON_NULL)
            configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            // send empty MucCommands
            configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
        }

        /**
         * Время в миллисекунда, определяющее интервал, за который рассматриваются полученные команды.
         * Позволяет понять, пришло ли очередное сообщение час в час с предыдущим или нет
         */
        private const val COMMAND_DELAY = 100

        /**
         * The logging helpers pass a new Throwable when no error is given, so the call site
         * travels with the message.
         */
        private fun debug(message: String) {
            Tags.d(message, Throwable(), "MUC_COMMAND_HANDLER")
        }

        internal fun warning(message: String, error: Throwable? = null) {
            Tags.w(message, error ?: Throwable(), "MUC_COMMAND_HANDLER")
        }

        private fun error(message: String, error: Throwable? = null) {
            Tags.e(message, error ?: Throwable(), "MUC_COMMAND_HANDLER")
        }

        /**
         * Returns null outside a session scope, so callers must handle a missing handler.
         */
        @JvmStatic
        fun tryGetMUCCommandHandler(): MUCCommandHandler? {
            val mainComponent = AppComponentHolder.sessionComponent().getSettingsComponent()
                    .sessionComponent
            if (mainComponent == null) {
                warning("Попытка получить MUCCommandHandler вне скоупа сессии")
                return null
            } else {
                return mainComponent.getMucCommandHandler()
            }
        }

        const val DUPLICATE_ROOM = "currentRoom is not null when opening activity, looks like we have 2 conductions running in 2 lessons simultaneously"

        const val NO_ACTIVE_LESSON_CONDUCTION = "Не нашли активного экземпляра проведения урока, не уведомляем LessonConduction о том, что команды обработаны:"

        const val NO_LESSON_WHEN_FINISH = "Возможно, урок уже был завершен по xmpp.muc.destroy, так как получили FINISH_LESSON, для которого не нашлось экземпляра проведения урока с id "

        const val DUPLICATE_COMMAND = "Список отложенных комманд уже содержит эту команду, не добавляем ее 2й раз (это условно-валидная ситуация, изредка не можем такого исключить)."
    }
}

/**
 * Maps the session user to the device type used for own-device checks; pupil is checked first, and
 * any other user type is reported and treated as PUPIL_TABLET.
 */
fun UserSessionData.deviceTypeByUser(): DeviceType =
    when {
        isPupil() -> DeviceType.PUPIL_TABLET
        isTeacher() -> DeviceType.TEACHER_TABLET
        else -> {
            CrashReporter.reportMessage("$type не поддерживается", "MUC_COMMAND_HANDLER")
            DeviceType.PUPIL_TABLET
        }
    }

/**
 * The receiver is the room already held; a warning is logged when the conduction's room differs
 * from it, ignoring case, and nothing happens when they match.
 */
fun String?.checkIfOnlyRoom(conduction: LessonConduction) {
    if (!conduction.getRoom().equals(this, true)) {
        MUCCommandHandler.warning(
            "currentRoom is not null when opening activity, looks like we have " +
                    "2 conductions running in 2 lessons simultaneously"
        )
    }
}
