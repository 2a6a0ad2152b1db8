/*
 * Runs the teacher's lesson screen. It binds the panel views, and on each stage change
 * `updateMenuForPath` reads `lessonModel.currentStage` and picks what to show from the stage's
 * content kind: a lesson item through `switchToStage`, the step list, or the test-stage preview
 * and distribution fragments. For test stages, `refresh` checks a stored preference to decide
 * whether `onStageStarted` shows a tip dialog first or `onStageFinished` goes straight to the
 * variant distribution view; `showLessonStepsView` switches back. The two views share
 * `isShowingVariantDistribution` and `savedVariantState`, which survive recreation through the
 * instance-state bundle. The presence of `backCallback` also drives the panel layout in
 * `updateRightPanelLayout`. Fragments are always looked up by tag before being created, so a
 * recreated activity reuses the ones the fragment manager restored.
 */
package ru.talrilix.school.library.ui.lesson

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.testing_system.Specification
import api.client.SchoolApi
import app.di2.ContentComponent
import app.lesson.conduction.LessonPrefsStore
import app.lesson.conduction.LessonScreenCallbacks
import app.lesson.conduction.MenuRefreshConsumer
import app.lesson.conduction.Refreshable
import app.lesson.conduction.StepSelectConsumer
import app.lesson.conduction.TeacherLessonActivity2
import app.lesson.conduction.VariantPreviewConsumer
import variant.distribution.state.VariantDistributionViewState as VariantDistributionState
import variant.distribution.tip.DistributionTipDialog as VariantTipDialog
import app.pupil.distribution.DistributionStore
import app.pupil.distribution.VariantNotPlaceholderFilter
import school.client.mobile.app.lesson.testing.stages.TestStagesDistributionFragment
import app.lesson.stage.ui.TestStagesFragment
import app.lessons.steps.StepEvents
import app.lessons.steps.StepListFragment
import app.lesson.variants.VariantDistributionFragment
import app.pupil.lesson.event.LifecycleFinishedState
import app.fragment.base.BackNavigation
import app.auth.session.setVisible
import app.auth.session.isTablet
import app.auth.session.showMessage
import app.teststatistics.StageHideRunnable
import app.test.dialog.AssignVariantDialog
import base.app.util.common.CommonUtils
import app.lesson.modal.ContentTypes

class TeacherLessonActivity : TeacherLessonActivity2(), AssignVariantDialog.OnVariantSelectedListener, Refreshable, LessonScreenCallbacks {

    companion object {
        private val TAG = TeacherLessonActivity::class.java.simpleName

        @JvmField
        val menuItemIds = listOf(
            R.id.action_set_mark, R.id.btn_refresh, R.id.action_share, R.id.action_collapse
        )
    }

    /**
     * These views are assigned in `setContentView`, so touching them before the layout is set
     * throws; `onConfigurationChanged` checks `isInitialized` for that reason.
     */
    lateinit var lessonTimeView: TextView
    lateinit var leftPanelLayout: FrameLayout
    lateinit var lessonStepsLayout: LinearLayout
    lateinit var studentListLayout: LinearLayout
    lateinit var rightPanelLayout: FrameLayout
    lateinit var testStagesPreviewLayout: FrameLayout
    lateinit var testStagesDistributionLayout: FrameLayout

    @Inject
    lateinit var presenter: LessonPrefsStore

    @Inject
    lateinit var api: SchoolApi

    /**
     * Set to true in `onStageFinished` and to false in `showLessonStepsView`; it is saved across
     * recreation and read by `updateRightPanelLayout` and `onPrepareOptionsMenu`.
     */
    var isShowingVariantDistribution = false
    lateinit var lessonStepListFragment: StepListFragment
    /**
     * At most one specification request is kept; `updateWebPreview` disposes the old one before it
     * starts another.
     */
    var specificationSubscription: Disposable? = null
    var testStagesPreviewFragment: TestStagesFragment? = null
    var distributionTabletFragment: TestStagesDistributionFragment? = null
    /**
     * Holds the state of the variant distribution fragment captured just before that fragment is
     * removed; `onStageFinished` reuses it only for the same stage.
     */
    var savedVariantState: Bundle? = null
    /**
     * Each listener is created once per activity, so the same instance is given to
     * `setBackCallback` and later to `removeBackCallback`.
     */
    @JvmField
    val variantDistributionListener: BackNavigation.BackPressListener = PreviewDismissListener(1, this)
    @JvmField
    val previewDismissListener: BackNavigation.BackPressListener = PreviewDismissListener(0, this)

    override fun getLayoutId(): Int = R.layout.activity_playback_lesson

    override fun setupLessonModule(component: ContentComponent) {
        component.inject(this)
    }

    /**
     * Views are looked up right after the layout is inflated, so the layout returned by
     * `getLayoutId` must contain all seven ids.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        lessonTimeView = findViewById(R.id.lessonTimeView)
        leftPanelLayout = findViewById(R.id.leftPanelLayout)
        lessonStepsLayout = findViewById(R.id.lessonStepsLayout)
        studentListLayout = findViewById(R.id.studentListLayout)
        rightPanelLayout = findViewById(R.id.rightPanelLayout)
        testStagesPreviewLayout = findViewById(R.id.testStagesPreviewLayout)
        testStagesDistributionLayout = findViewById(R.id.testStagesDistributionLayout)
    }

    /**
     * On a phone the requested value is ignored and landscape is always forced; only tablets get
     * the orientation that was asked for.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        super.setRequestedOrientation(if (!isTablet()) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else requestedOrientation)
    }

    override fun setLessonTitle(timeText: String) {
        lessonTimeView.text = timeText
    }

    /**
     * The test preview is hidden first and only shown again on the TEST branch. With no current
     * stage the method logs an error and returns; with no conduction fragment it returns silently.
     */
    override fun updateMenuForPath(stageChanged: Boolean) {
        super.updateMenuForPath(stageChanged)
        testStagesPreviewLayout.visibility = View.GONE
        val currentLessonStage: LessonStage = lessonModel.currentStage ?: run {
            Tags.e("Отсутствует этап урока при переключении между устройствами", "LESSON_LIFECYCLE")
            return
        }
        val stageIndex = currentLessonStage.selectedPosition
        val conductionFragment = this.conductionFragment ?: return
        val stages = currentLessonStage.lessonStageBookItems
        when (currentLessonStage.type) {
            // A content stage shows the item at `selectedPosition` and then switches the panels
            // back to the step list.
            ContentTypes.ContentKind.CONTENT -> {
                switchToStage(stageIndex, stages)
                showLessonStepsView()
            }
            ContentTypes.ContentKind.TEST -> {
                // The preview panel is visible only while the stage can still be switched.
                val testPreviewVisibility = isStageSwitchable(currentLessonStage)
                testStagesPreviewLayout.setVisibility(if (testPreviewVisibility) View.VISIBLE else View.GONE)
                // On the first TEST pass both fragments are found by tag or created and committed.
                // On later passes the posted tasks refresh them only when the stage really
                // changed, and they run after the current message on `uiHandler`.
                if (testStagesPreviewFragment == null) {
                    testStagesPreviewFragment = supportFragmentManager.findFragmentByTag("TEST_STAGES_PREVIEW_FRAGMENT") as? TestStagesFragment ?: run {
                        TestStagesFragment().apply {
                            arguments = bundleOf("LESSON_ID" to lessonTemplateId)
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.testStagesPreviewLayout, this, "TEST_STAGES_PREVIEW_FRAGMENT")
                                    .commit()
                        }
                    }
                    distributionTabletFragment = supportFragmentManager.findFragmentByTag("TEST_STAGES_DISTRIBUTION_TABLET_FRAGMENT") as? TestStagesDistributionFragment ?: run {
                        TestStagesDistributionFragment().apply {
                            this.arguments = Bundle()
                            supportFragmentManager.beginTransaction().replace(R.id.testStagesDistributionLayout, this, "TEST_STAGES_DISTRIBUTION_TABLET_FRAGMENT").commit()
                        }
                    }
                } else if (stageChanged) {
                    uiHandler.post(FragmentRefreshTask(0, this))
                    uiHandler.post(FragmentRefreshTask(1, this))
                }
                // A position past the end means there is no item to show: with 3 items, position 3
                // leads here, and only a statistics stage shows anything (the statistics).
                if (stageIndex >= stages.size) {
                    if (currentLessonStage.isStatistics) {
                        conductionFragment.showStatistics()
                    }
                    return
                }
                // A testing-system test shows its item once the stage is finished; any other test
                // shows it only while the stage cannot be switched.
                if (if (currentLessonStage.isTestingSystemTest) isStageFinished(currentLessonStage) else !isStageSwitchable(currentLessonStage)) {
                    switchToStage(stageIndex, stages)
                }
            }
            ContentTypes.ContentKind.LABORATORY -> showLessonStepsView()
            else -> {
                showMessage("unsupported lesson stage type")
                Tags.e("Неподдерживаемый тип этапа: " + currentLessonStage.type, Throwable(), "IN_LESSON")
                lessonModel.conduction.setState(LifecycleFinishedState(LifecycleFinishedState.LifecycleFinishReason.UNSUPPORTED_LESSON_STAGE_TYPE), "Неподдерживаемый тип этапа: " + currentLessonStage.type)
            }
        }
    }

    /**
     * Whether a back callback exists changes the action bar icon and the panel layout, so both are
     * recomputed after every removal.
     */
    override fun removeBackCallback(homeListener: BackNavigation.BackPressListener?): Boolean {
        val removed = super.removeBackCallback(homeListener)
        updateActionBarIcon()
        updateRightPanelLayout()
        return removed
    }

    /**
     * Only for a mono testing-system stage: the pending request is cancelled, and the binding
     * specification is fetched on the io scheduler for the `bindingId` of
     * `lessonModel.currentStage`. Its id is then passed to `loadTrainingSpec` on the main thread.
     * With no current stage no request is made; the disposable also joins `disposables`.
     */
    override fun updateWebPreview(stage: LessonStage) {
        super.updateWebPreview(stage)
        if (isMonoTestingSystem(stage)) {
            specificationSubscription?.dispose()
            specificationSubscription = null

            lessonModel.currentStage?.let {
                specificationSubscription = api.getBindingSpec(it.bindingId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer<Specification> { specification ->
                            loadTrainingSpec(specification.id)
                        }, ErrorConsumer.instance).also { disposable ->
                            disposables.add(disposable)
                        }
            }
        }
    }

    /**
     * The step list is asked to scroll only when the new index is outside its visible range;
     * position and data notifications are sent every time.
     */
    override fun onStageSelected(newStage: LessonStage, newStageIndex: Int) {
        if (lessonStepListFragment.isPositionOutOfView(newStageIndex)) {
            StepEvents.scrollEventSubject.onNext(newStageIndex)
        }
        StepEvents.setPosition(newStageIndex)
        StepEvents.notifyData()
        updateRightPanelLayout()
    }

    /**
     * Before the distribution fragment is removed, its state is saved into `savedVariantState` so
     * that `onStageFinished` can rebuild it. `removeBackCallback` also recalculates the panel
     * layout through the override above.
     */
    fun showLessonStepsView() {
        isShowingVariantDistribution = false
        lessonStepsLayout.visibility = View.VISIBLE
        studentListLayout.visibility = View.GONE
        testStagesDistributionLayout.visibility = View.GONE
        removeBackCallback(variantDistributionListener)
        val fragment = supportFragmentManager.findFragmentByTag("VARIANT_DISTRIBUTION_FRAGMENT")
        if (fragment != null) {
            val outState = Bundle()
            fragment.onSaveInstanceState(outState)
            savedVariantState = outState
            supportFragmentManager.beginTransaction().remove(fragment).commit()
        }
        invalidateOptionsMenu()
    }

    /**
     * A stubbed item refreshes the content view instead of being shown. An out-of-range position
     * is caught. In a preview lesson with items it falls back to item 0: for example, position 5
     * with 2 items shows item 0. Otherwise, including an empty list, the stage is hidden through
     * `StageHideRunnable` on the conduction fragment's queue. `conductionFragment` and
     * `lessonModel` must not be null here.
     */
    fun switchToStage(selectedPosition: Int, lessonStageBookItems: List<LessonStageBookItem>) {
        try {
            val item = lessonStageBookItems[selectedPosition]
            if (item.isStubbed) {
                refreshContentView()
            } else {
                conductionFragment!!.showLessonItem(item)
            }
        } catch (ex: IndexOutOfBoundsException) {
            Tags.e("Попытка переключения на несуществующий этап с position = $selectedPosition", "IN_LESSON")
            val model = lessonModel
            if (model!!.isPreview && !lessonStageBookItems.isEmpty()) {
                val item = lessonStageBookItems[0]
                if (item.isStubbed) {
                    refreshContentView()
                } else {
                    conductionFragment!!.showLessonItem(item)
                }
            } else {
                val fragment = conductionFragment!!
                fragment.mainQueueHandler.runOnUi(StageHideRunnable(fragment))
            }
        }
    }

    /**
     * When distribution is showing or no back callback is set, the left panel is shown, the right
     * panel gets the dimension as left margin (truncated by `toInt`) and the stat tabs are
     * visible. When distribution is not showing and a callback is set, the left panel is gone, the
     * margin is 0 and the stat tabs are hidden. `conductionFragment` must not be null.
     */
    fun updateRightPanelLayout() {
        val useFullWidth = isShowingVariantDistribution || backCallback == null
        val layoutParams = rightPanelLayout.layoutParams as ViewGroup.MarginLayoutParams
        leftPanelLayout.visibility = if (useFullWidth) View.VISIBLE else View.GONE
        layoutParams.leftMargin = if (useFullWidth) resources.getDimension(R.dimen.lesson_right_panel_left_margin).toInt() else 0
        rightPanelLayout.requestLayout()
        val conductionFragment = this.conductionFragment!!
        val statTabsFragmentView = conductionFragment.view?.findViewById<View>(R.id.statTabsFragment)
        if (statTabsFragmentView != null) {
            statTabsFragmentView.setVisible(useFullWidth)
        }
    }

    /**
     * Null is routed through `removeBackCallback`, which already refreshes the icon and the
     * layout, so in that case both are refreshed twice; any other listener replaces the current
     * one.
     */
    override fun setBackCallback(newFragmentHomeListener: BackNavigation.BackPressListener?) {
        if (newFragmentHomeListener == null) {
            removeBackCallback(null)
        } else {
            backCallback = newFragmentHomeListener
        }
        updateActionBarIcon()
        updateRightPanelLayout()
    }

    /**
     * `pendingData` is set to this activity in `onCreate`. If the user chose not to see the tip
     * again, the distribution view opens at once; otherwise the tip dialog is shown first.
     */
    override fun refresh() {
        presenter.pendingData?.let {
            if (presenter.preferences.getBoolean("TABLET_VARIANT_DISTRIBUTION_TIP_DO_NOT_SHOW_AGAIN", false)) {
                it.onStageFinished()
            } else {
                it.onStageStarted()
            }
        }
    }

    /**
     * When the dialog reports its checkbox, the choice is stored under the same key that `refresh`
     * reads, and then the distribution view is opened. Nothing happens if `pendingData` is null at
     * that moment.
     */
    override fun onStageStarted() {
        VariantTipDialog().apply {
            showAgainListener = object : VariantTipDialog.ShowAgainListener {
                override fun onChecked(doNotShowAgain: Boolean) {
                    presenter.pendingData?.let {
                        presenter.preferences.edit().putBoolean("TABLET_VARIANT_DISTRIBUTION_TIP_DO_NOT_SHOW_AGAIN", doNotShowAgain).apply()
                        it.onStageFinished()
                    }
                }
            }
        }.show(fragmentManager, null)
    }

    override fun updateConductionState() {
        showLessonStepsView()
    }

    override fun updateStageViews(newStage: LessonStage) {
        updateActionBarIcon()
    }

    override fun updateStageControls(stage: LessonStage) {
    }

    /**
     * Only the step list highlight (through `StepEvents`) and the action bar icon are updated; the
     * content is not switched here.
     */
    override fun selectStage(stage: LessonStage) {
        val selfIndex = stage.selfIndex
        StepEvents.setPosition(selfIndex)
        updateActionBarIcon()
    }

    /**
     * The panels switch to the student list and the distribution. The fragment is added only if
     * none exists under its tag, so a second call does not add a duplicate. The saved children are
     * reused only when the stage id matches: saved stage 7 against current stage 8 gives an empty
     * list. With no current stage no fragment is added, but the panels, back callback and menu
     * still change.
     */
    override fun onStageFinished() {
        isShowingVariantDistribution = true
        lessonStepsLayout.visibility = View.GONE
        studentListLayout.visibility = View.VISIBLE
        testStagesDistributionLayout.visibility = View.VISIBLE
        if (supportFragmentManager.findFragmentByTag("VARIANT_DISTRIBUTION_FRAGMENT") == null) {
            val stage = lessonModel.currentStage
            if (stage != null) {
                val savedState: VariantDistributionState? = savedVariantState?.getParcelable("ru.talrilix.school.library.ui.lessons.variant_distribution.VariantDistributionFragment.STATE")
                // Restore the previous distribution only if it belongs to the same stage
                val children = if (savedState != null && savedState.lessonStageId == stage.id) {
                    savedState.childInfoList
                } else {
                    ArrayList()
                }
                val variantDistributionFragment: VariantDistributionFragment = VariantDistributionFragment.newInstance(lessonTemplateId, stage, children)
                supportFragmentManager.beginTransaction().add(R.id.studentListContainer, variantDistributionFragment, "VARIANT_DISTRIBUTION_FRAGMENT").commit()
            }
        }
        setBackCallback(variantDistributionListener)
        invalidateOptionsMenu()
    }

    override fun resetStageUi() {
    }

    override fun clearStageUi() {
    }

    /**
     * Back is handled in this order: close the image viewer, let the content fragment consume it,
     * and otherwise run the finish-lesson action.
     */
    override fun onBackPressed() {
        if (imageShower.visible) {
            imageShower.hide()
            return
        }
        conductionFragment?.contentFragment?.handleBackPressed()?.let { handled ->
            if (handled) {
                return
            }
        }
        performAction(R.id.finish_lesson_id)
    }

    /**
     * The margin is reset to the full dimension in pixels on every configuration change; the guard
     * covers a change that arrives before `setContentView` has bound the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (this::rightPanelLayout.isInitialized) {
            val layoutParams = rightPanelLayout.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.leftMargin = resources.getDimensionPixelSize(R.dimen.lesson_right_panel_left_margin)
        }
    }

    /**
     * The early returns skip the subscriptions and the `pendingData` registration when the base
     * class has decided on a redirect, a missing lesson or finishing.
     */
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (needsLoginRedirect) {
            return
        }
        if (lessonNotFound || finishRequested) {
            return
        }
        // All three subscriptions go into `disposables`: variant previews (placeholders filtered
        // out), visibility changes that refresh the menu, and step clicks that select a step.
        disposables.addAll(
            DistributionStore.variantPreviewSubject.filter(VariantNotPlaceholderFilter).subscribe(VariantPreviewConsumer(this)),
            DistributionStore.visibilitySubject.subscribe(MenuRefreshConsumer(this)),
            StepEvents.positionClickEventSubject.subscribe(StepSelectConsumer(this))
        )
        presenter.pendingData = this
    }

    /**
     * Preview lessons get no menu from this class. Otherwise the mono or the normal menu is
     * inflated, and refresh is hidden unless a URL is showing; `conduction` must not be null.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val model = lessonModel
        if (model != null && !model.isPreview) {
            val model2 = lessonModel
            val id = if (model2.conduction!!.isMono) {
                R.menu.lesson_playback_mono
            } else {
                R.menu.lesson_playback
            }
            menuInflater.inflate(id, menu)
            if (!showingUrl) {
                val refreshItem = menu.findItem(R.id.btn_refresh)
                refreshItem.isVisible = false
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Share is hidden only while a test is running and the step view, not the distribution view,
     * is showing.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        val currentStage = lessonModel.currentStage
        val isTestStageRunning = currentStage != null && currentStage.state == LessonStage.State.DOING_TEST
        if (!isShowingVariantDistribution) {
            for (i in 0 until menu.size()) {
                val item = menu.getItem(i)
                if (isTestStageRunning && item.itemId == R.id.action_share) {
                    item.isVisible = false
                }
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * If distribution was showing, `onStageFinished` rebuilds that view from the restored
     * `savedVariantState`; its tag check avoids a second fragment when the fragment manager has
     * already restored one.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        isShowingVariantDistribution = savedInstanceState.getBoolean("IS_SHOWING_VARIANT_DISTRIBUTION")
        savedVariantState = savedInstanceState.getParcelable("ru.talrilix.school.library.ui.lessons.variant_distribution.VariantDistributionFragment.STATE")
        if (isShowingVariantDistribution) {
            runOnUiThread { onStageFinished() }
        }
    }

    /**
     * `savedVariantState` may be null, in which case a null parcelable is written and read back as
     * null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("IS_SHOWING_VARIANT_DISTRIBUTION", isShowingVariantDistribution)
        outState.putParcelable("ru.talrilix.school.library.ui.lessons.variant_distribution.VariantDistributionFragment.STATE", savedVariantState)
    }

    /**
     * The step list fragment is reused by tag or created for `lessonTemplateId`; inside `apply`
     * the field is assigned before the commit. A fade color of 0 is a fully transparent color int,
     * so the sliding pane does not dim the content.
     */
    override fun setupStageButtons() {
        lessonStepListFragment = supportFragmentManager.findFragmentByTag("STEP_LIST_FRAGMENT") as? StepListFragment
                ?: StepListFragment().apply {
                    arguments = StepListFragment.createArguments(lessonTemplateId)
                    lessonStepListFragment = this
                    activityFragmentManager.beginTransaction().replace(R.id.flStepsContainer, lessonStepListFragment, "STEP_LIST_FRAGMENT").commit()
                }
        val slidingPaneLayout: SlidingPaneLayout = findViewById(R.id.slidePanel)
        slidingPaneLayout.setShadowResourceLeft(R.drawable.shadow_right_edge)
        slidingPaneLayout.setSliderFadeColor(0)
    }

    // 0 refreshes the test stages preview, 1 refreshes the tablet distribution
    class FragmentRefreshTask(val id: Int, val activity: TeacherLessonActivity) : Runnable {
        /**
         * Posted from `updateMenuForPath` when the stage changes. If the target fragment is null,
         * nothing is done; any id other than 0 or 1 throws.
         */
        override fun run() {
            when (id) {
                0 -> activity.testStagesPreviewFragment?.setupAdapter()
                1 -> activity.distributionTabletFragment?.refreshDistribution()
                else -> throw NullPointerException()
            }
        }
    }

    // Errors of the specification request are ignored
    class ErrorConsumer<T> : Consumer<T> {
        companion object {
            /**
             * A single shared instance typed for `Throwable`, passed as the `onError` handler of
             * the specification request.
             */
            val instance = ErrorConsumer<Throwable>()
        }

        override fun accept(t: T) {
        }
    }

    // 0 closes the variant preview, 1 closes the variant distribution
    class PreviewDismissListener(val id: Int, val activity: TeacherLessonActivity) : BackNavigation.BackPressListener {
        /**
         * Id 0 removes the preview fragment if it exists, unregisters `previewDismissListener` and
         * emits `emptyVariantPreview` to the preview subject. Id 1 returns to the step list, which
         * also unregisters `variantDistributionListener`. Both report the back press as consumed;
         * any other id throws.
         */
        override fun consumeBack(): Boolean {
            when (id) {
                0 -> {
                    val fragment = activity.supportFragmentManager.findFragmentByTag("VARIANT_PREVIEW_TAG")
                    if (fragment != null) {
                        activity.supportFragmentManager.beginTransaction().remove(fragment).commit()
                    }

                    activity.removeBackCallback(activity.previewDismissListener)
                    DistributionStore.variantPreviewSubject.onNext(DistributionStore.emptyVariantPreview)
                    return true
                }
                1 -> {
                    activity.showLessonStepsView()
                    return true
                }
            }
            throw NullPointerException()
        }
    }
}
