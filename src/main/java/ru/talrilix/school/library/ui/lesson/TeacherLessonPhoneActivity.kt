/*
 * Fills in the phone hooks of TeacherLessonActivity2. One container, flStepsContainer, holds
 * either the steps fragment or the test stages fragment, and updateMenuForPath swaps them
 * depending on whether the current stage is a test. setupStageButtons has to run before
 * updateMenuForPath and onBackPressed, because both read the lateinit testStagesFragment and would
 * throw if it were not set. Stage choices go out through StepEvents, and step clicks come back
 * through the same object. Most other stage hooks only refresh the menu or the action bar icon,
 * and the reset and clear hooks do nothing.
 */
package ru.talrilix.school.library.ui.lesson

import android.os.Bundle
import android.widget.TextView
import androidx.core.os.bundleOf
import app.di2.ContentComponent
import app.lesson.conduction.StartTestRunnable
import app.lesson.conduction.TeacherLessonActivity2
import app.lesson.stage.ui.TestStagesFragment
import app.lessons.steps.StepEvents
import app.lessons.steps.StepListFragment
import app.lessons.steps.StepsPhoneFragment
import ru.talrilix.school.R
import ru.talrilix.school.library.model.LessonStage

/**
 * Phone form of the teacher's live lesson: one column that shows either the step list or, on a
 * test stage, the test stages screen; a step is confirmed in a dialog before the lesson moves on.
 * Started by LessonConductionHandler.startTeacherLessonActivity with the same extras as the
 * tablet TeacherLessonActivity.
 */
class TeacherLessonPhoneActivity : TeacherLessonActivity2() {

    lateinit var testStagesFragment: TestStagesFragment
    private var stepsFragment: StepsPhoneFragment? = null
    private var lessonTimeView: TextView? = null

    override fun getLayoutId(): Int = R.layout.activity_playback_lesson_phone

    override fun setupLessonModule(component: ContentComponent) {
        component.inject(this)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        lessonTimeView = findViewById(R.id.lessonTimeView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base flagged a login redirect, a missing lesson or a finish, the activity stays
        // unsubscribed from step clicks.
        if (needsLoginRedirect || lessonNotFound || finishRequested) {
            return
        }
        // The subscription is kept in disposables next to the base's other subscriptions.
        disposables.add(StepEvents.positionClickEventSubject.subscribe { position: Int -> onLessonStepClick(position) })
    }

    override fun setLessonTitle(timeText: String) {
        lessonTimeView?.text = timeText
    }

    override fun setupStageButtons() {
        // A fragment found by its tag, as after recreation, is reused so a second copy is not
        // committed into the container.
        stepsFragment = supportFragmentManager.findFragmentByTag("STEPS_PHONE_FRAGMENT") as? StepsPhoneFragment
            ?: StepsPhoneFragment().also {
                it.arguments = bundleOf(StepListFragment.LESSON_ID to lessonTemplateId)
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flStepsContainer, it, "STEPS_PHONE_FRAGMENT")
                    .commit()
            }
        // This only creates the test stages fragment and does not add it; updateMenuForPath adds
        // it the first time a test stage is current.
        testStagesFragment = supportFragmentManager.findFragmentByTag("TEST_STAGES_FRAGMENT") as? TestStagesFragment
            ?: TestStagesFragment().apply {
                arguments = bundleOf("LESSON_ID" to lessonTemplateId)
            }
    }

    override fun updateMenuForPath(stageChanged: Boolean) {
        super.updateMenuForPath(stageChanged)
        // With no current stage, the container keeps whatever it shows.
        val stage = lessonModel.currentStage ?: return
        if (stage.isTest) {
            // Entering a test stage swaps the fragment in. If it is already shown and the stage
            // changed, the test is started later through uiHandler.
            if (!testStagesFragment.isAdded) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flStepsContainer, testStagesFragment, "TEST_STAGES_FRAGMENT")
                    .commit()
            } else if (stageChanged) {
                uiHandler.post(StartTestRunnable(this))
            }
        } else if (testStagesFragment.isAdded) {
            // Leaving a test stage puts the steps fragment back under its tag.
            stepsFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.flStepsContainer, it, "STEPS_PHONE_FRAGMENT")
                    .commit()
            }
        }
    }

    override fun onStageSelected(newStage: LessonStage, newStageIndex: Int) {
        StepEvents.setPosition(newStageIndex)
        StepEvents.notifyData()
    }

    override fun updateConductionState() {
        invalidateOptionsMenu()
    }

    override fun updateStageViews(newStage: LessonStage) {
        updateActionBarIcon()
    }

    override fun updateStageControls(stage: LessonStage) {
        invalidateOptionsMenu()
    }

    override fun selectStage(stage: LessonStage) {
        StepEvents.setPosition(stage.selfIndex)
        updateActionBarIcon()
    }

    override fun resetStageUi() {
    }

    override fun clearStageUi() {
    }

    override fun onBackPressed() {
        if (imageShower.visible) {
            imageShower.hide()
            return
        }
        // During a test stage, backCallback may take the back press. A null callback or an
        // unconsumed press falls through.
        if (testStagesFragment.isAdded && backCallback?.consumeBack() == true) {
            return
        }
        // Any other back press runs the finish lesson action instead of simply closing the
        // activity.
        performAction(R.id.finish_lesson_id)
    }
}
