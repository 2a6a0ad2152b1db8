package app.lesson.conduction

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import app.session.init.AppComponentHolder
import app.di2.ContentComponent
import app.lesson.lifecycle.LessonConductionManager
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.repository.LessonTemplateRepository
import app.lesson.state.LessonSavedStateDb
import app.test.dialog.AssignVariantDialog
import app.pupil.lesson.event.LifecycleFinishedState
import app.session2.TextBookProvider
import app.session3.SessionManager
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler
import ru.talrilix.school.library.api2.jabber.muc.TeacherSyncTimeSender
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.testing_system.TestingSystemStopTestSender
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.fragments.TeacherLessonConductionFragment
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.Allocation
import ru.talrilix.school.library.model.AllocationVariant
import ru.talrilix.school.library.model.Contact
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.LessonTemplate
import ru.talrilix.school.library.model.TeacherLessonModel
import ru.talrilix.school.library.model.muc.commands.SetVariant
import ru.talrilix.school.library.model.muc.commands.TestControl

/**
 * Common part of the teacher's live lesson screens (tablet TeacherLessonActivity and phone
 * TeacherLessonPhoneActivity): it holds the lesson model of the running conduction, moves between
 * stages, sends the stage and test commands to the room and keeps the stage views in step.
 * Subclasses lay out the stage list and the panels.
 */
abstract class TeacherLessonActivity2 : BaseLessonActivity(), TeacherModelProvider,
    GroupContactsCallback, AssignVariantDialog.OnVariantSelectedListener {

    @Inject
    lateinit var calendarRepository: LessonTemplateRepository

    @Inject
    lateinit var commandSender: MUCCommandHandler

    lateinit var lessonModel: TeacherLessonModel
    lateinit var syncTimeSender: TeacherSyncTimeSender
    private var commandListener: LessonCommandListener? = null

    var lessonTemplateId: Int = 0
    var calendarLessonId: Int = 0
    var isPreviewLesson = false
    var isReconnecting = false

    /** Set when no conduction or lesson template matches the extras; the screen then closes. */
    var lessonNotFound = false

    /** True while the conduction shows an external link instead of book content. */
    var showingUrl = false

    var conductionFragment: TeacherLessonConductionFragment? = null
    var overlayContainer: FrameLayout? = null

    val uiHandler = Handler(Looper.getMainLooper())
    val disposables = CompositeDisposable()
    val contentHolder = ContentHolder()
    val imageShower = ImageShower()

    val activityFragmentManager: FragmentManager
        get() = supportFragmentManager

    private val conductionManager: LessonConductionManager?
        get() = LessonConductionManager.getInstance()

    /** The conduction the lesson model belongs to, looked up by calendar lesson. */
    val conduction: LessonConduction?
        get() = if (this::lessonModel.isInitialized) lessonModel.conduction
        else conductionManager?.findByCalendarLessonId(calendarLessonId, false)
            ?: conductionManager?.activeConduction

    private val stageListener = object : EmptyLessonStageListener() {
        override fun onStageTransition(from: Int, stageFrom: LessonStage, stageTo: LessonStage, flag: Boolean) {
            uiHandler.post {
                onStageSelected(stageTo, stageTo.selfIndex)
                selectStage(stageTo)
                updateStageViews(stageTo)
                updateMenuForPath(true)
            }
        }

        override fun onStageStateChanged(stage: LessonStage, oldState: LessonStage.State, newState: LessonStage.State, initRemoteOrder: Boolean) {
            uiHandler.post {
                updateStageControls(stage)
                if (LessonStage.State.isTestStarted(oldState, newState)) {
                    uiHandler.post(ShowPupilDialogsTask(LessonScreenHolder(), stage))
                }
                updateMenuForPath(false)
            }
        }
    }

    abstract fun setupLessonModule(component: ContentComponent)

    abstract fun setLessonTitle(timeText: String)

    abstract fun onStageSelected(newStage: LessonStage, newStageIndex: Int)

    abstract fun updateConductionState()

    abstract fun updateStageViews(newStage: LessonStage)

    abstract fun updateStageControls(stage: LessonStage)

    abstract fun selectStage(stage: LessonStage)

    abstract fun resetStageUi()

    abstract fun clearStageUi()

    abstract fun setupStageButtons()

    override fun getLesson(): TeacherLessonModel = lessonModel

    /** Index callback of the stage list: a tap on a stage. */
    override fun accept(index: Int) {
        onLessonStepClick(index)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lessonTemplateId = intent.getIntExtra(LessonTemplate::class.java.name, 0)
        calendarLessonId = intent.getIntExtra("calendar_lesson_id", 0)
        isPreviewLesson = intent.getBooleanExtra("KEY_PREVIEW", false)
        isReconnecting = intent.getBooleanExtra("KEY_RECONNECTING", false)
        super.onCreate(savedInstanceState)
        if (needsLoginRedirect || finishRequested) {
            return
        }
        setupLessonModule(AppComponentHolder.getSessionComponent().getContentComponent())
        if (!this::commandSender.isInitialized) {
            MUCCommandHandler.tryGetMUCCommandHandler()?.let { commandSender = it }
        }
        if (!this::calendarRepository.isInitialized) {
            conductionManager?.lmsRepository?.let { calendarRepository = it }
        }

        val lessonConduction = conduction
        val lessonTemplate = TextBookProvider.getCurrentProfile()?.getLessonTemplateById(lessonTemplateId)
        if (lessonConduction == null || lessonTemplate == null) {
            Tags.w("Не найден шаблон урока $lessonTemplateId или его проведение, закрываем экран урока",
                Throwable(), "LESSON_LIFECYCLE")
            lessonNotFound = true
            finishRequested = true
            return
        }
        var firstStageJustSet = false
        lessonModel = TeacherLessonModel.getInstanceForLessonId(lessonTemplateId)
            ?: TeacherLessonModel(lessonTemplate, calendarLessonId, isPreviewLesson, lessonConduction).also {
                TeacherLessonModel.setInstanceForLessonId(lessonTemplateId, it)
                it.prepareForLesson(LessonSavedStateDb(lessonTemplateId), isReconnecting)
                firstStageJustSet = true
            }
        // The toolbar names the lesson; the time line shows the model's 45 minutes up to its end time.
        title = lessonTemplate.name
        val timeFormat = android.text.format.DateFormat.getTimeFormat(this)
        val end = lessonModel.endTime.timeInMillis
        setLessonTitle(getString(R.string.lesson_time, timeFormat.format(java.util.Date(end - 45 * 60_000L)), timeFormat.format(java.util.Date(end))))
        lessonModel.registerObserver(stageListener)
        syncTimeSender = TeacherSyncTimeSender(lessonModel, commandSender)
        if (!lessonModel.isPreview) {
            syncTimeSender.startSendingPings()
        }

        overlayContainer = findViewById(R.id.overlayContainer)
        conductionFragment = supportFragmentManager.findFragmentByTag("CONDUCTION_FRAGMENT") as? TeacherLessonConductionFragment
            ?: TeacherLessonConductionFragment().also {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.conductionContainer, it, "CONDUCTION_FRAGMENT")
                    .commitNow()
            }
        contentHolder.current = conductionFragment
        commandSender.registerListener(LessonCommandListener(this, lessonModel, uiHandler).also { commandListener = it })
        setupStageButtons()
        updateConductionState()
        lessonModel.currentStage?.let {
            selectStage(it)
            updateStageViews(it)
        }
        // The lesson screen is open: the conduction hands the room's commands on (pupils' answers among them).
        lessonConduction.setListeningIfNotListeningYet()
        // Posted: the conduction fragment gets its view only when the activity starts, after onCreate.
        // The stage timers start counting the first stage once it is set (its begin time was never set before).
        uiHandler.post { updateMenuForPath(false); if (firstStageJustSet) lessonModel.notifyFirstStageJustSet() }
    }

    override fun onDestroy() {
        if (this::lessonModel.isInitialized) {
            lessonModel.unregisterObserver(stageListener)
        }
        if (this::syncTimeSender.isInitialized && !lessonModel.isPreview) {
            syncTimeSender.stopSendingPings()
        }
        commandListener?.let { commandSender.unregisterListener(it) }
        commandListener = null
        uiHandler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroy()
    }

    /** The lesson's next step, on the phone's screen and the tablet's alike. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.next_stage_id, Menu.NONE, R.string.next_stage)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (performAction(item.itemId)) return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * The lesson goes on to the next step only after the teacher confirms it; a stage that cannot
     * be finished is left as it is.
     */
    fun confirmStepFinish() {
        val stage = lessonModel.currentStage ?: return
        val label = if (stage.isTest && stage.state == LessonStage.State.DOING_TEST) {
            getString(R.string.finish_test)
        } else {
            getString(R.string.next_stage)
        }
        AlertDialog.Builder(this)
            .setMessage(label)
            .setPositiveButton(android.R.string.yes, ConfirmStepClickListener(this, label))
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    /**
     * Handles the lesson menu actions; finishing the lesson asks for confirmation first.
     */
    fun performAction(actionId: Int): Boolean {
        when (actionId) {
            R.id.finish_lesson_id -> {
                if (!this::lessonModel.isInitialized || lessonModel.isPreview) {
                    finish()
                    return true
                }
                AlertDialog.Builder(this)
                    .setMessage(R.string.finish_lesson_confirmation)
                    .setPositiveButton(android.R.string.yes, FinishLessonListener(this))
                    .setNegativeButton(android.R.string.no, null)
                    .show()
                return true
            }
            R.id.btn_refresh -> {
                refreshContentView()
                return true
            }
            R.id.next_stage_id -> {
                confirmStepFinish()
                return true
            }
        }
        return false
    }

    /**
     * Called when the stage list or the content changes: the current stage's book item is shown
     * in the web preview.
     */
    open fun updateMenuForPath(stageChanged: Boolean) {
        val stage = lessonModel.currentStage ?: return
        updateWebPreview(stage)
        invalidateOptionsMenu()
    }

    open fun updateWebPreview(stage: LessonStage) {
        showingUrl = stage.lessonStageBookItems.getOrNull(stage.selectedPosition)?.isStubbed == false &&
            stage.lessonStageBookItems[stage.selectedPosition].pathType == LessonStageBookItem.PathType.URL
    }

    /** Shows the current stage's content again (after a reconnect or a refresh request). */
    fun refreshContentView() {
        val stage = lessonModel.currentStage ?: return
        stage.lessonStageBookItems.getOrNull(stage.selectedPosition)?.let {
            conductionFragment?.showLessonItem(it)
        }
    }

    fun updateActionBarIcon() {
        supportActionBar?.setDisplayHomeAsUpEnabled(backCallback != null)
    }

    /** A stage can be switched to another while no test of it is running. */
    fun isStageSwitchable(stage: LessonStage): Boolean =
        !stage.isTest || stage.state == LessonStage.State.NEW || stage.state == LessonStage.State.ALLOCATING_STUDENTS

    fun isStageFinished(stage: LessonStage): Boolean =
        stage.state == LessonStage.State.FINISHED || stage.state == LessonStage.State.ANALYZING_BLITZ

    fun isMonoTestingSystem(stage: LessonStage): Boolean =
        stage.isTestingSystemTest && lessonModel.conduction.isMono

    /** Loads the specification of a training test for a mono lesson into the content. */
    fun loadTrainingSpec(specificationId: Int) {
        Tags.d("Загружаем спецификацию тренировочного теста $specificationId", "IN_LESSON")
        lessonModel.currentStage?.let { refreshContentView() }
    }

    /**
     * Moves the lesson to the stage at [index]. A move made here (not by a room command) is sent
     * to the pupils' and board devices.
     */
    fun moveToStage(index: Int, byCommand: Boolean, changeImmediately: Boolean) {
        val stages = lessonModel.stages
        if (index < 0 || index >= stages.size) {
            Tags.e("Попытка перейти на несуществующий этап $index", "IN_LESSON")
            return
        }
        if (!lessonModel.setCurrentStageIndex(index, changeImmediately || byCommand)) {
            return
        }
        val stage = stages[index]
        if (!byCommand && !lessonModel.isPreview) {
            commandSender.sendChangeStageCommand(stage.id, LessonStageBookItem.DeviceType.PUPIL_TABLET)
            commandSender.sendChangeStageCommand(stage.id, LessonStageBookItem.DeviceType.INFORMATION_BOARD)
        }
        resetStageUi()
        selectStage(stage)
        updateStageViews(stage)
        updateMenuForPath(true)
    }

    /** A tap on a stage in the list: a running test must be confirmed before leaving it. */
    fun onLessonStepClick(position: Int) {
        val current = lessonModel.currentStage
        if (current != null && current.selfIndex == position) return
        if (current != null && !isStageSwitchable(current) && !isStageFinished(current)) {
            val target = lessonModel.stages.getOrNull(position) ?: return
            AlertDialog.Builder(this)
                .setMessage(R.string.dialog_finish_stage_message)
                .setPositiveButton(android.R.string.yes, StageConfirmListener(this, target))
                .setNegativeButton(android.R.string.no, null)
                .show()
            return
        }
        moveToStage(position, false, true)
    }

    fun onStageConfirmed(stage: LessonStage) {
        lessonModel.currentStage?.let { finishOrAdvanceStage(it) }
        moveToStage(stage.selfIndex, false, true)
    }

    /** The current stage can be closed when it is not finished yet. */
    fun canFinishStage(): Boolean {
        val stage = lessonModel.currentStage ?: return false
        return !isStageFinished(stage)
    }

    /**
     * Puts the stage into its next state (a running test ends, content is marked viewed); a stage
     * that is already finished gives way to the next one.
     */
    fun finishOrAdvanceStage(stage: LessonStage?) {
        stage ?: return
        if (isStageFinished(stage)) {
            val next = stage.selfIndex + 1
            if (next < lessonModel.stages.size) moveToStage(next, false, true)
            return
        }
        // A running testing-system test is stopped on the server, variant by variant.
        if (stage.isTestingSystemTest && stage.state == LessonStage.State.DOING_TEST && !lessonModel.isPreview) {
            stage.generatedVariants?.forEach { TestingSystemStopTestSender(SessionManager.getMainSession()).stopTestAsync(TextBookProvider.getCurrentProfile()!!.profileId, it.id) }
        }
        val running = stage.state == LessonStage.State.DOING_TEST
        stage.setState(stage.state.getNextState(stage, false), lessonModel.isPreview)
        // The lesson's devices end the test too (the pupils' tests and their end dialogs close).
        if (running && !lessonModel.isPreview) TestControl(TestControl.Action.stop).let {
            commandSender.sendTestControlCommand(it, LessonStageBookItem.DeviceType.PUPIL_TABLET)
            commandSender.sendTestControlCommand(it, LessonStageBookItem.DeviceType.INFORMATION_BOARD)
            commandSender.sendTestControlCommand(it, LessonStageBookItem.DeviceType.TEACHER_TABLET)
        }
        updateStageControls(stage)
        updateMenuForPath(false)
    }

    /**
     * A test is started for the groups chosen in the allocation: the stage goes to DOING_TEST and
     * the pupils get their variants.
     */
    override fun onGroupContacts(nestedContacts: List<List<Contact>>?, showWarningIfNeed: Boolean) {
        val stage = lessonModel.currentStage ?: return
        val allocation = Allocation()
        nestedContacts?.forEachIndexed { variant, contacts ->
            allocation[variant] = AllocationVariant(variant, lessonModel.childList.filter { child -> contacts.any { it.userId == child.contact.userId } })
            contacts.forEach { contact ->
                startStudentTest(contact.userId, stage.getVariantId(variant))
            }
        }
        stage.allocation = allocation
        if (stage.state != LessonStage.State.DOING_TEST) {
            stage.setState(LessonStage.State.DOING_TEST, lessonModel.isPreview)
        }
        updateStageControls(stage)
    }

    /** Sends the variant to one pupil's tablet. */
    fun startStudentTest(userId: Int, variantId: Int) {
        if (lessonModel.isPreview) return
        commandSender.sendSetVariantCommand(SetVariant(userId, variantId), LessonStageBookItem.DeviceType.PUPIL_TABLET)
        val stage = lessonModel.currentStage ?: return
        commandSender.sendTestControlCommand(TestControl(TestControl.Action.start, stage.duration, true, stage.name).also {
            it.userId = userId
            it.variantId = variantId
            it.questionCount = stage.getQuestionCountFor(maxOf(0, stage.generatedVariants.indexOfFirst { v -> v.id == variantId }))
            it.testBeginTime = System.currentTimeMillis()
        }, LessonStageBookItem.DeviceType.PUPIL_TABLET)
    }

    /**
     * A variant was picked for a pupil in AssignVariantDialog (0-based); the pupil gets the
     * stage's variant with that index.
     */
    override fun onVariantSelected(userId: Int, variant: Int) {
        val stage = lessonModel.currentStage ?: return
        startStudentTest(userId, stage.getVariantId(variant))
    }

    /** Extends the lesson by [time] milliseconds and tells the devices the new end. */
    fun addTime(time: Long) {
        val endTime = lessonModel.endTime.timeInMillis + time
        lessonModel.setEndTime(endTime)
        commandSender.sendSyncTimeCommand(endTime - System.currentTimeMillis())
    }

    fun selectPupil(pupilId: Int, showDialog: Boolean, fromCommand: Boolean) {
        val stage = lessonModel.currentStage ?: return
        Tags.d("Выбран ученик $pupilId на этапе ${stage.id} (dialog=$showDialog, command=$fromCommand)", "IN_LESSON")
        updateStageControls(stage)
    }

    /** Shows or hides the warning about a too large font for the content. */
    fun updateCaLFontSizeWarning(show: Boolean) {
        findViewById<View>(R.id.fontSizeWarning)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun finishLesson(reason: LifecycleFinishedState.LifecycleFinishReason) {
        lessonModel.conduction.setState(LifecycleFinishedState(reason), "Завершаем урок: $reason")
    }

    /** Stage views of the screen, as seen by the tasks the stage posts. */
    inner class LessonScreenHolder {
        val activity: TeacherLessonActivity2
            get() = this@TeacherLessonActivity2
    }

    /** The content currently shown by the conduction fragment. */
    class ContentHolder {
        var current: Any? = null
    }

    /** Full-screen image opened from the content; Back closes it first. */
    inner class ImageShower {
        var view: ImageView? = null
        val visible: Boolean
            get() = view?.visibility == View.VISIBLE

        fun hide() {
            view?.visibility = View.GONE
        }
    }
}
