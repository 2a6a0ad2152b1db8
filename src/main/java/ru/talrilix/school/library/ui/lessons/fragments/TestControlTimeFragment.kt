/*
 * Shows the current lesson stage's title, full time and remaining time through a LessonTimer, and
 * lets the teacher open an add-time dialog while a test is in progress. The timer is built in
 * onActivityCreated only when a teacher lesson model exists. Its callbacks are cancelled in
 * onPause and set again in onResume, and it is detached in onDestroyView. A stage observer and
 * onResume both refresh the "test completed" label, which is hidden only while the current stage
 * is in DOING_TEST.
 */
package ru.talrilix.school.library.ui.lessons.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.auth.session.setVisible
import app.fragment.binding.unbindViews
import app.fragment.binding.view
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.lesson.ui.LessonTimer
import app.teststatistics.AddTimeDialog
import app.teststatistics.LessonStageFragment
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage

class TestControlTimeFragment : LessonStageFragment() {

    private val stageTitleView by view<TextView>(R.id.tvStageTitle)
    private val stageRemainingTimeView by view<TextView>(R.id.tvStageRemainingTime)
    private val stageFullTimeView by view<TextView>(R.id.tvStageFullTime)
    private val addTimeView by view<TextView>(R.id.tvAddTime)
    private val testCompletedView by view<TextView>(R.id.tvTestCompleted)
    var lessonTimer: LessonTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_test_control_time, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a lesson model, no timer is created and the add-time view gets no click
        // listener, so every later lessonTimer?. call does nothing.
        teacherLessonModel?.let {
            addTimeView.setOnClickListener(addTimeClickListener)
            lessonTimer = LessonTimer(it, stageTitleView, stageFullTimeView, stageRemainingTimeView)
            lessonTimer?.attach()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is detached before unbindViews releases the bound views it was given.
        lessonTimer?.detach()
        unbindViews()
    }

    override fun onPause() {
        super.onPause()
        // Paired with setCallbacks in onResume, so timer callbacks are only registered between
        // resume and pause.
        lessonTimer?.cancelCallbacks()
    }

    override fun onResume() {
        super.onResume()
        lessonTimer?.setCallbacks()
        // Re-syncs the label on resume, so it matches the stage state even if that state changed
        // while the fragment was paused.
        updateTestControls()
    }

    override fun createStageObserver(): StageListener = object : EmptyLessonStageListener() {

        override fun onStageTransition(index: Int, from: LessonStage?, to: LessonStage, intoTest: Boolean) {
            updateTestControls()
        }

        override fun onStageStateChanged(stage: LessonStage, prevState: LessonStage.State?,
                                         newState: LessonStage.State, isSelected: Boolean) {
            updateTestControls()
        }
    }

    private val addTimeClickListener = View.OnClickListener {
        // The dialog opens only while the current stage is in DOING_TEST; clicks in any other
        // state, or with no current stage, are ignored.
        if (currentStage?.state == LessonStage.State.DOING_TEST) {
            AddTimeDialog().show(childFragmentManager, AddTimeDialog::class.java.simpleName)
        }
    }

    private fun updateTestControls() {
        // The label is visible in every state except DOING_TEST, and also when there is no current
        // stage, since null != DOING_TEST.
        testCompletedView.setVisible(currentStage?.state != LessonStage.State.DOING_TEST)
    }

    companion object {

        private const val defaultIndex = 0
    }
}
