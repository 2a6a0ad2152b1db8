/*
 * Shows a pupil's live lesson: the moxy presenter drives it through LessonConductionView callbacks
 * (time text, content commands, connection state, load failure), while child content fragments
 * live in pupilLessonFrame. On first creation the lesson ids from the arguments go to the
 * presenter; showLesson later builds a LessonModalController that the presenter uses to schedule
 * the room connection. onResume and onPause set and remove the ConductionNavigator on the object
 * from getDatabaseComponent(). A listener subscribed in onCreate and removed in onDestroy pops
 * this screen once the lesson-finished event arrives and no conduction remains.
 */
package lesson.student.ui

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.analytics.screen.ScreenTracker
import app.analytics.screen.ScreenType
import app.auth.session.applyBlueStatusBar
import app.auth.session.lazyFromAppComponent
import app.auth.session.logInt
import app.book.content.NavigationDirection
import app.session.init.AppComponentHolder
import app.di.singleton.ConductionNavigator
import f.a.a.a.dialog.DialogBuilder
import app.fragment.binding.setActionBar
import app.lesson.conduction.Refreshable2
import app.lesson.content.LessonContentFragment
import app.lesson.listener.DeferredStageListener
import app.lesson.modal.EventDispatcher
import app.lesson.modal.LessonModalController
import app.auth.session.isTablet
import f.a.a.a.n2.logging.CrashReporter
import app.lesson.view.LessonConductionView
import app.pupil.lesson.event.TryingToPreserveActivityState
import app.teststatistics.TestRespondentStatisticsFragmentPupil as TestContentFragment
import app.ui.component.ComponentAccessor
import app.ui.rx.ClickAwareFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import f.a.a.a.v1.j0.conductions.ui.ConductionListFragment
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.fragments.lesson.PupilLessonContentFragment
import ru.talrilix.school.library.lesson_conduction.core.presenter.StudentLessonPresenter
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.muc.commands.ContentControl
import java.util.Arrays
import org.json.JSONObject
import moxy.ktx.moxyPresenter

class StudentLessonFragment : ClickAwareFragment(), LessonConductionView, ComponentAccessor,
    OrientationProvider, DeferredStageListener.ReadyCheck {
    /**
     * True only between onResume and onPause; isReady hands it to DeferredStageListener.ReadyCheck
     * callers.
     */
    var resumed = false
    val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getStudentLessonPresenter() }
    /**
     * Handler() binds to the looper of the thread that creates the fragment; onResume posts to it
     * and onDestroy clears every pending callback.
     */
    private val handler = Handler()

    /**
     * Null until showLesson runs, so every use goes through a safe call; released in onDestroy.
     */
    private var modalDialogController : LessonModalController? = null
    /**
     * Lazy because requireActivity throws before the fragment is attached; first read happens in
     * onResume.
     */
    private val childFragmentFactory by lazy { ConductionNavigator(requireActivity(), childFragmentManager, R.id.pupilLessonFrame)}
    private val isTablet by lazy { isTablet() }
    private val eventBusHolder = lazyFromAppComponent { getDatabaseComponent() }
    /**
     * Assigned in onAttach, which runs before onResume reads it.
     */
    private lateinit var screenViewReporter: ScreenTracker
    /** The lesson's end (the teacher's FINISH_LESSON, the room gone): with its conduction gone the pupil is back on the library screen. */
    private val lessonFinished = EventDispatcher.JabberEventListener { _, _ ->
        if (presenter.findConduction() == null && !parentFragmentManager.isStateSaved) parentFragmentManager.popBackStack() }

    override fun getOrientation(): ScreenOrientation =
        ScreenOrientation.SENSOR

    override fun isReady(): Boolean {
        return resumed
    }

    companion object {
        /**
         * The pupil's screen of a live lesson: the lesson template and the calendar lesson held.
         */
        @JvmStatic
        fun getInstance(lessonId: Long, calendarLessonId: Long): StudentLessonFragment =
            StudentLessonFragment().apply {
                // These keys must match the ones onCreate reads; a missing key yields 0.
                arguments = Bundle().apply {
                    putLong("LESSON_ID", lessonId)
                    putLong("CALENDAR_LESSON_ID", calendarLessonId)
                }
            }
    }


    /**
     * Titles share the slot of the remaining-time text, so the next timer update overwrites them.
     */
    override fun showMessage(title: String) {
        setTimeText(title)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 cancelled without data resets the lesson; a cancellation that
        // carries data, or any other result, is only passed to super.
        if (requestCode == 0 && resultCode == Activity.RESULT_CANCELED) {
            Tags.d("Получили resultCode == RESULT_CANCELED от активити с тестом.", "IN_LESSON")

            if (data == null) {
                Tags.d("Показываем AfterTestFragment (onActivityResult)", "IN_LESSON")
                presenter.resetLesson()
            }
        }
    }


    override fun onAttach(context: Context) {
        // Set before super.onAttach, so the tracker exists however early the lifecycle reaches
        // onResume.
        screenViewReporter =
            ScreenTracker(context, AppComponentHolder.getSessionComponent().getDownloadComponent())
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to 0L rather than null.
        val calendarLessonId = arguments?.getLong("CALENDAR_LESSON_ID", 0L) ?: 0L
        val lessonId = arguments?.getLong("LESSON_ID", 0L) ?: 0L
        // Only on first creation: a moxy presenter outlives recreation, so the lesson is not
        // requested again after a restore.
        if (savedInstanceState == null) {
            presenter.onLessonModelObtained(calendarLessonId, lessonId)
        }
        // Subscribed for the whole fragment life, not only while resumed; while state is saved the
        // listener does nothing, and onResume replays the check.
        EventDispatcher.subscribe(lessonFinished, EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.student_lesson, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lesson_student, container, false)
    }

    override fun showLesson(conduction: LessonConduction) {
        // The alert bar must be in the view, so this needs onCreateView to have run; requireView
        // throws otherwise.
        val alertView = requireView().findViewById<FrameLayout>(R.id.fl_alertBar)
        modalDialogController = LessonModalController(activity, alertView, this, conduction).also {
            presenter.scheduleRoomConnection(it)
        }
    }

    override fun onDestroy() {
        // Unsubscribing, releasing the controller and dropping posted callbacks here keeps the
        // replay from onResume from running on a destroyed fragment.
        EventDispatcher.unsubscribe(lessonFinished, EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED)
        modalDialogController?.release()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Without an active conduction the up button does nothing beyond the default
                // handling.
                val lessonConductionManager = presenter.lessonConductionManager
                lessonConductionManager.activeConduction?.run {
                    isCollapsed = true
                    EventDispatcher.dispatch(
                        EventDispatcher.EventType.LESSON_CONDUCTION_COLLAPSE_PERFORMED,
                        this
                    )
                    // The lesson goes on in the background: the library shows again, with its strip.
                    parentFragmentManager.popBackStack()
                }
            }
            R.id.action_show_lesson_conductions_list -> {
                presenter.studentLessonFlowRouter.openDialog()
            }
            R.id.btn_refresh -> {
                // All child fragments are walked, nested ones included, through refreshFragments.
                val fragments =
                    childFragmentManager.fragments
                refreshFragments(fragments)
            }
        }
        // The super result is returned even for items handled here.
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        // Cleared before the navigator is removed, so a ready check during pause already sees
        // false.
        resumed = false
        eventBusHolder.value.removeNavigator()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        screenViewReporter.trackScreen(activity, ScreenType.Lesson)
        val forwarder = eventBusHolder.value
        // The navigator is set before the replay is posted, so any exit the finish listener
        // triggers finds it in place.
        forwarder.setNavigator(childFragmentFactory)
        resumed = true
        modalDialogController?.also {
            // The lesson ended while the screen was stopped: the pupil leaves now, once the activity's navigator is set
            // again and has run an exit that waited for it (an open test's at the lesson's end), as in the foreground.
            handler.post { lessonFinished.onNotification(EventDispatcher.EventType.LESSON_CONDUCTION_LIFECYCLE_FINISHED) }
            it.checkTeacherPresence()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The up arrow is swapped for a down arrow; pressing it collapses the lesson in
        // onOptionsItemSelected.
        setActionBar(toolbar, true)
        (activity as? AppCompatActivity)?.apply {
            supportActionBar?.apply { setHomeAsUpIndicator(R.drawable.ic_arrow_down) }
        }
        activity?.run {
            this.applyBlueStatusBar()
        }
        setHasOptionsMenu(true)
        val toolbar2 = requireView().findViewById<Toolbar>(R.id.toolbar)
        // The title starts empty; on phones setTimeText fills it later with the lesson time.
        toolbar2.title = ""
    }

    /**
     * Depth-first: each Refreshable2 refreshes before its own children, e.g. a content fragment
     * and then a test fragment nested in it.
     */
    private fun refreshFragments(fragments: List<Fragment>) {
        var f: Fragment
        for (i in fragments.indices) {
            f = fragments[i]
            (f as? Refreshable2)?.also {
                it.refresh()
            }
            refreshFragments(
                f.childFragmentManager.fragments
            )
        }
    }

    /**
     * Tablets show the time in lessonTimeView, phones in the toolbar title; both need the view, so
     * calls before onCreateView throw.
     */
    fun setTimeText(time: String) {
        if (isTablet) {
            val tv = requireView().findViewById<TextView>(R.id.lessonTimeView)
            tv.text = time
        } else {
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
            toolbar.title = time
        }
    }

    override fun finishLesson() {
        // Shown only while a context is attached; both buttons dismiss the dialog and leave the
        // screen by popping the back stack.
        context?.let {
            DialogBuilder(it).apply {
                setButton(
                    R.string.retry
                ) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    parentFragmentManager.popBackStack()
                }
                setNeutralButtonWithListener(
                    R.string.cancel
                ) { dialog: DialogInterface, which: Int ->
                    dialog.dismiss()
                    parentFragmentManager.popBackStack()
                }
                setTitle(R.string.download_error).setMessage(R.string.failed_to_load_lesson)
            }.run { show() }
        }
    }

    override fun showSubject(formattedTime: String) {
        // Tablets and phones get different prefixes, e.g. a prefix followed by "12:30" becomes
        // "prefix 12:30".
        val prefix = if (isTablet) getString(R.string.lesson_remaining_time) else getString(R.string.lesson_remaining_time_phone)
        setTimeText("$prefix $formattedTime")

    }

    override fun showState(reason: TryingToPreserveActivityState.ConnectionProblem) {
        modalDialogController?.let { it.onLoadStarted(reason) }
    }

    override fun showContent() {
        // Only a test content fragment in the frame loads content; any other fragment ignores the
        // call.
        val fragment = childFragmentManager.findFragmentById(R.id.pupilLessonFrame)
        if (fragment is TestContentFragment) {
            fragment.loadContent()
        }
    }

    override fun showContentControl(command: ContentControl) {
        val fragment = childFragmentManager.findFragmentById(R.id.pupilLessonFrame)
        if (fragment is PupilLessonContentFragment) {
            val action = command.action
            val args = command.args
            when (action) {
                ContentControl.Action.scroll -> {
                    // Nothing is scrolled without a position; more than two arguments are reported
                    // but the first two are still used.
                    if (args.isNullOrEmpty()) return
                    if (args.size > 2) {
                        CrashReporter.reportMessage(
                            "Unsupported number of arguments in: " + Arrays.toString(args),
                            "IN_LESSON"
                        )
                    }
                    // The page id goes in as a quoted JavaScript string, so its text cannot end the call.
                    fragment.evaluateScript(
                        String.format("toPosition(%d, %s)", args[0], if (args.size == 1) "''" else args[1]?.let { JSONObject.quote(it.toString()) })
                    )
                }
                ContentControl.Action.startSlideshow -> fragment.evaluateScript("startSlideshow()")
                ContentControl.Action.stopSlideshow -> fragment.evaluateScript("stopSlideshow()")
                else -> {
                }
            }
        }
    }

    override fun showPage(msgId: Int) {
        // The id is only logged; no page changes here.
        logInt(msgId)
    }

    override fun hideLoading() {
        val fragment = childFragmentManager.findFragmentById(R.id.pupilLessonFrame)

        (fragment as? LessonContentFragment)?.testFragment?.let {
            if (it.activity != null) {
                it.statisticsAdapter.setTestQuestionStatistics(it.pupilLessonModel.testQuestionStatistics)
            }
            return
        }
        Tags.w("Отсутствует фрагмент отображения статистики по вопросам", "TEST_QUESTION_STATISTICS")
    }

    override fun isAvailable(): Boolean {
        // Returns true on every path: the conduction list handles the call itself, the content
        // fragment first closes fullscreen or an image, and otherwise steps back one history entry
        // opened in the FRONT direction; with neither fragment the presenter closes.
        val fragment = childFragmentManager.findFragmentById(R.id.pupilLessonFrame)
        if (fragment is ConductionListFragment) {
            fragment.isAvailable()
            return true
        }
        (childFragmentManager.findFragmentById(R.id.pupilLessonFrame) as? PupilLessonContentFragment)?.also {
            if (it.currentFragment != null && !it.closeFullscreenOrImage()) {
                val currentHistoryIndex: Int = it.history.currentIndex
                // Index 0 is the first page, so there is nothing to close back to.
                if (currentHistoryIndex > 0 && it.history.currentEntry.appearance == NavigationDirection.FRONT) {
                    it.onClose()
                }
            }
            return true
        } ?: kotlin.run {
            presenter.close()
        }

        return true
    }
}
