/*
 * Lets the teacher pick minutes and seconds on two looping wheels and adds that time to the
 * running test. On the add button the wheel positions become milliseconds, and one addTime
 * test-control command goes to each of three device types. The time is then applied either to the
 * parent TestControlTimeFragment's lesson timer or to TeacherLessonActivity. Either button closes
 * the dialog. While it is shown, a stage listener on the activity's lesson model closes it once
 * the test ends; the listener is registered in onViewCreated and removed in onDestroy.
 */
package app.teststatistics

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import antistatic.spinnerwheel.WheelVerticalView
import antistatic.spinnerwheel.adapters.NumericWheelAdapter
import app.auth.session.lazyFromMainAppModel
import app.di2.MainComponent
import app.lesson.conduction.TeacherModelProvider
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.ui.LessonTimer
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.muc.commands.TestControl
import ru.talrilix.school.library.ui.lesson.TeacherLessonActivity
import ru.talrilix.school.library.ui.lessons.fragments.TestControlTimeFragment

class AddTimeDialog : DialogFragment(), OnClickListener {

    /**
     * The handler is resolved from the main app model only when onClick first uses it.
     */
    private val commandHandlerLazy = lazyFromMainAppModel(MainComponent::getMucCommandHandler)
    private val commandHandler by commandHandlerLazy::value

    private fun createWheelAdapter(): NumericWheelAdapter {
        val activity = requireActivity()
        val context = activity.baseContext
        // The range starts at 0, so a wheel's currentItem index equals the value it shows.
        val numberWheelAdapter = NumericWheelAdapter(context, 0, 59, "%02d")
        return numberWheelAdapter
    }

    override fun onClick(v: View) {
        if (v.id == R.id.add) {
            val minutesWV = requireView().findViewById<WheelVerticalView>(R.id.minutes)!!
            val minutes = minutesWV.currentItem

            val secondsWV = requireView().findViewById<WheelVerticalView>(R.id.seconds)!!
            val seconds = secondsWV.currentItem

            // Example: 2 minutes and 30 seconds give (120 + 30) * 1000 = 150000 ms; the maximum,
            // 3599 * 1000, fits in Int before toLong.
            val millis = ((minutes * 60 + seconds) * 1000).toLong()

            val addTimeCommand = TestControl(TestControl.Action.addTime, millis)
            // The same command is sent separately to pupil tablets, the information board and the
            // teacher tablet.
            commandHandler.sendTestControlCommand(addTimeCommand, LessonStageBookItem.DeviceType.PUPIL_TABLET)
            commandHandler.sendTestControlCommand(addTimeCommand, LessonStageBookItem.DeviceType.INFORMATION_BOARD)
            commandHandler.sendTestControlCommand(addTimeCommand, LessonStageBookItem.DeviceType.TEACHER_TABLET)

            val parentFragment = parentFragment
            val activity = activity

            // The parent fragment is checked first, so the activity receives the time only when
            // the dialog is not hosted by TestControlTimeFragment.
            if (parentFragment is TestControlTimeFragment) {
                val lessonTimer = parentFragment.lessonTimer
                if (lessonTimer != null) {
                    val stage = lessonTimer.lesson.currentStage
                    if (stage != null) {
                        stage.addTime(millis)
                        lessonTimer.lesson.stateSavingObserver.onTestAdded(stage.addedTime)
                        // The queued tick is cancelled and the ticker is run at once, so the
                        // display reflects the added time immediately instead of at the next
                        // scheduled tick.
                        lessonTimer.handler.removeCallbacks(lessonTimer.stageTicker)
                        Log.d("TIMER_LESSON", "removing stage callback")
                        lessonTimer.stageTicker.run()

                        // Показываем обновленное время на таймере
                        val duration = stage.duration
                        val durationContextStr = LessonTimer.formatTime(duration, true)
                        lessonTimer.durationView?.text = durationContextStr
                    }
                }
            } else if (activity is TeacherLessonActivity) {
                activity.addTime(millis)
            }
        }

        // Runs for every click, so cancel and add both close the dialog.
        dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialog = dialog
        if (dialog != null) {
            // The title is dropped before the content view is inflated, because window features
            // must be requested before content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        val root = inflater.inflate(R.layout.add_time, container, false)
        return root
    }

    override fun onDestroyView() =
        super.onDestroyView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val minutesVW = requireView().findViewById<WheelVerticalView>(R.id.minutes)!!
        minutesVW.viewAdapter = createWheelAdapter()
        minutesVW.isCyclic = true

        val secondsVW = requireView().findViewById<WheelVerticalView>(R.id.seconds)!!
        secondsVW.viewAdapter = createWheelAdapter()
        secondsVW.isCyclic = true

        requireView().findViewById<TextView>(R.id.add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener(this)

        // Back and outside touches no longer close the dialog; only the buttons or the stage
        // listener do.
        isCancelable = false

        val lInterface = activity
        if (lInterface is TeacherModelProvider) {
            val model = lInterface.lesson
            // Nothing is registered if the activity provides no lesson model, and then the dialog
            // never auto-closes.
            model?.registerObserver(stageObserver)
        }
    }

    private val stageObserver: EmptyLessonStageListener = object : EmptyLessonStageListener() {
        override fun onStageStateChanged(stage: LessonStage, oldState: LessonStage.State, newState: LessonStage.State, childStageBegin: Boolean) {
            if (oldState == LessonStage.State.DOING_TEST &&
                (newState == LessonStage.State.FINISHED || newState == LessonStage.State.ANALYZING_BLITZ)) {
                // The loss-tolerant dismiss is used because the stage change may arrive after the
                // host has saved its state.
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Mirrors the registration in onViewCreated, so the lesson model keeps no reference to the
     * destroyed dialog.
     */
    override fun onDestroy() {
        val lInterface = activity
        if (lInterface is TeacherModelProvider) {
            val model = lInterface.lesson
            model?.unregisterObserver(stageObserver)
        }
        super.onDestroy()
    }
}
