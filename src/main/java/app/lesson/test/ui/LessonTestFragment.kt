/*
 * Hosts the pupil's lesson test screen and passes presenter callbacks on to a child content
 * fragment and a modal lesson controller. On first creation the test data from the arguments goes
 * to the presenter, or the test is finished if the data is absent; onViewCreated then looks up the
 * child content fragment. The presenter calls showTestLesson to build the controller and room
 * watcher, showContentEntry to open content, and showFinish on failure. A resumed flag, set in
 * onResume and cleared in onPause, backs isReady.
 */
package app.lesson.test.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.lesson.content.LessonTestFragment as ContentLessonTestFragment
import app.session.init.AppComponentHolder
import f.a.a.a.dialog.DialogBuilder
import app.pupil.lesson.event.TryingToPreserveActivityState.ConnectionProblem
import app.test.state.LessonTestData
import app.pupil.lesson.test.view.TestView
import app.lesson.modal.LessonModalController
import app.lesson.listener.DeferredStageListener.ReadyCheck
import app.ui.rx.ClickAwareFragment
import app.ui.rx.OrientationProvider
import app.ui.rx.ScreenOrientation
import moxy.ktx.moxyPresenter
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.jabber.muc.PupilLessonRoomWatcher
import ru.talrilix.school.library.book_content.fragments.lesson.PupilLessonContentFragment
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction
import ru.talrilix.school.library.model.TestSavedState
import ru.talrilix.school.library.model.muc.commands.TestControl

class LessonTestFragment : ClickAwareFragment(), TestView, ReadyCheck, OrientationProvider {
    private val presenter by moxyPresenter { AppComponentHolder.getSessionComponent().getLessonTestPresenter() }

    /**
     * Null until showTestLesson runs, so the resume, load and destroy calls on it are skipped
     * before then.
     */
    private var lessonController: LessonModalController? = null
    override fun getOrientation(): ScreenOrientation = ScreenOrientation.SENSOR

    /**
     * Null if the container does not hold a PupilLessonContentFragment, in which case content
     * calls do nothing.
     */
    private var ccFragment: PupilLessonContentFragment? = null

    private var resumed: Boolean = false
    /**
     * True only between onResume and onPause.
     */
    override fun isReady(): Boolean {
        return resumed
    }

    override fun showContentEntry(firstContentEntry: ContentEntry, savedState: TestSavedState?) {
        // Saved state is set before opening so the entry opens restored; the return prevents a
        // second, plain open.
        if (savedState != null) {
            ccFragment?.let {
                it.savedState = savedState
                it.openContentDefault(firstContentEntry)
                return
            }
        }
        ccFragment?.openContentDefault(firstContentEntry);
    }

    override fun hideTest() {
        val testControl = ContentLessonTestFragment.testControl
    }

    override fun showTestControl(command: TestControl) {
        // Stored in a field reached through the class rather than this instance, so it is shared
        // with any other code that reads it.
        ContentLessonTestFragment.testControl = command
    }

    override fun showTestState(reason: ConnectionProblem) {
        lessonController?.onLoadStarted(reason)
    }

    override fun showTestLesson(conduction: LessonConduction) {
        val my = LessonModalController(requireActivity(), null, this, conduction)
        lessonController = my
        // The room watcher is created only when the presenter already has a conduction, and it
        // wraps the new controller.
        presenter.lessonConduction?.let {
            presenter.lessonRoomWatcher = PupilLessonRoomWatcher(my, it)
        }
    }

    override fun showFinish() {
        // Shown only while attached; the dialog is not cancelable, so the pupil must either retry
        // opening the first entry or relaunch the app.
        context?.let {
            DialogBuilder(it).apply {
                setButton(R.string.try_to_reopen_provider) { _, _ ->
                    presenter.openFirstContentEntry()
                }
                setNeutralButtonWithListener(R.string.relaunch_app, RelaunchDialogAction)
                setCancelable(false)
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.error)
                    .setMessage(R.string.failed_to_open_provider_for_datf)
            }.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on fresh creation; after recreation the data is not passed to the presenter
        // again.
        if (savedInstanceState == null) {
            val testData = arguments?.getParcelable<LessonTestData>("lesson_test_data")
            presenter.apply {
                if (testData != null) {
                    this.testData = testData
                } else {
                    finishTest()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_test_lesson, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        lessonController?.release()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Teacher presence is rechecked on every resume, and the screen is kept on for the
        // activity window.
        lessonController?.checkTeacherPresence()
        requireActivity().window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ccFragment = childFragmentManager.findFragmentById(R.id.fragment_main_test) as? PupilLessonContentFragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
