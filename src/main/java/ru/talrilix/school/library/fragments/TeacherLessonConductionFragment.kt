/*
 * Shows a teacher's lesson stage in one layout that switches between book content and a tabbed
 * panel of test statistics. onViewCreated binds four child fragments declared in the layout and
 * builds three tabs named after StatType values. The observer from createStageObserver reacts to
 * stage updates, stat-type changes and stage transitions by calling showStatistics. showLessonItem
 * opens a book item in the content fragment. UI work from callbacks is queued on mainQueueHandler,
 * and onDestroyView drops anything still pending. The lateinit child-fragment fields can only be
 * read after onViewCreated has run.
 */
package ru.talrilix.school.library.fragments

import app.lesson.conduction.TeacherLessonActivity2
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TabHost
import app.auth.session.setVisible
import app.book.content.HistoryListener
import app.book.content.NavigationDirection
import app.lesson.conduction.IndexCallback
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.teststatistics.LessonStageFragment
import app.teststatistics.TestStatsTabListener
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.jabber.MainQueueHandler
import ru.talrilix.school.library.api2.model.LessonStageBookItem
import ru.talrilix.school.library.book_content.fragments.lesson.TeacherLessonContentFragment
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.model.BroadcastInfo.StatType
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.content_fragment_data.BookItemContentFragmentData
import ru.talrilix.school.library.ui.lessons.fragments.TeacherQuestionStatisticsContentMobileFragment
import ru.talrilix.school.library.ui.lessons.fragments.TestRespondentStatisticsTeacherFragment
import ru.talrilix.school.library.ui.lessons.fragments.ToolbarTestStatisticDisplayFragment

class TeacherLessonConductionFragment : LessonStageFragment(), HistoryListener {

    lateinit var contentFragment: TeacherLessonContentFragment
    public lateinit var pupilTestFragment: TestRespondentStatisticsTeacherFragment
    lateinit var testQuestionFragment: TeacherQuestionStatisticsContentMobileFragment
    lateinit var statTabsFragment: ToolbarTestStatisticDisplayFragment
    /**
     * Shared queue for deferred UI actions from the stage observer and showLessonItem. It is
     * emptied in onDestroyView so queued work does not reach a view that is gone.
     */
    @JvmField
    val mainQueueHandler = MainQueueHandler()

    /**
     * Ends the lesson by sending the finish_lesson_id action to the host activity, so the host
     * must be a TeacherLessonActivity2.
     */
    override fun onDismiss() {
        (activity as TeacherLessonActivity2).performAction(R.id.finish_lesson_id)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_teacher_content, container, false);
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super so pending posts and runOnUi blocks are discarded. Otherwise their
        // requireView calls would throw once the view is destroyed.
        mainQueueHandler.removeAllActions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The casts require the layout to declare each child fragment with exactly these ids and
        // types.
        statTabsFragment =
            childFragmentManager.findFragmentById(R.id.statTabsFragment) as ToolbarTestStatisticDisplayFragment
        contentFragment =
            childFragmentManager.findFragmentById(R.id.contentFragment) as TeacherLessonContentFragment
        pupilTestFragment =
            childFragmentManager.findFragmentById(R.id.fragment_for_pupil_test_result) as TestRespondentStatisticsTeacherFragment
        testQuestionFragment =
            childFragmentManager.findFragmentById(R.id.fragment_for_question_result) as TeacherQuestionStatisticsContentMobileFragment

        // TabHost needs setup() before the first addTab, because setup wires up its tab widget and
        // content frame.
        requireView().findViewById<TabHost>(R.id.statisticPanels).setup()
        // Each tab uses the StatType's toString as both tag and label, so
        // setCurrentTabByTag(statType.toString()) elsewhere selects the matching tab.
        requireView().findViewById<TabHost>(R.id.statisticPanels).addTab(
            requireView().findViewById<TabHost>(R.id.statisticPanels)
                .newTabSpec(StatType.SUMMARY.toString())
                .setContent(R.id.tab_for_summary)
                .setIndicator(StatType.SUMMARY.toString())
        )
        requireView().findViewById<TabHost>(R.id.statisticPanels).addTab(
            requireView().findViewById<TabHost>(R.id.statisticPanels)
                .newTabSpec(StatType.PUPILS.toString())
                .setContent(R.id.tab_for_pupil)
                .setIndicator(StatType.PUPILS.toString())
        )
        requireView().findViewById<TabHost>(R.id.statisticPanels).addTab(
            requireView().findViewById<TabHost>(R.id.statisticPanels)
                .newTabSpec(StatType.QUESTIONS.toString())
                .setContent(R.id.tab_for_question)
                .setIndicator(StatType.QUESTIONS.toString())
        )
        requireView().findViewById<TabHost>(R.id.statisticPanels)
            .setOnTabChangedListener(
                TestStatsTabListener(this)
            )

        // The properties are copied into locals so the null checks below can smart-cast them.
        val currentStage = this.currentStage
        val lessonModel = this.teacherLessonModel
        // Outside this branch (preview mode or no stage or model), the TabHost keeps its first
        // added tab, SUMMARY.
        if (lessonModel != null && currentStage != null && !lessonModel.conduction.isPreview) {
            requireView().findViewById<TabHost>(R.id.statisticPanels)
                .setCurrentTabByTag(currentStage.statType.toString())
        }
    }

    override fun onNavigationUpdate() {
    }

    override fun onEntrySelected(contentEntry: ContentEntry) {
    }

    override fun createStageObserver(): StageListener {
        return object : EmptyLessonStageListener() {

            override fun onStageUpdated(stage: LessonStage) {
                // Only test stages that are running or finished reach the UI; all other updates
                // are ignored.
                if (stage.isTest && stage.isDoingTestOrFinished) {
                    // Posted rather than run directly, so it executes later on the handler's queue
                    // or is dropped if the view is destroyed first.
                    mainQueueHandler.post {
                        if (stage.isStatistics) {
                            showStatistics()
                        }
                        // Reads the fragment's currentStage, not the stage argument, when building
                        // the pupil list.
                        currentStage?.run { pupilTestFragment.setupStatisticsList(this) }
                    }
                }
            }

            override fun onStatTypeChanged(statType: StatType) {
                showStatistics()
            }

            override fun onRefresh() {
            }

            override fun onStageTransition(
                index: Int,
                oldStage: LessonStage,
                newStage: LessonStage,
                timeChanged: Boolean
            ) {
                if (oldStage.isTest) {
                    // Inside with, childFragmentManager belongs to testQuestionFragment. The stale
                    // back-navigation fragment of the previous test is removed from that manager.
                    with(testQuestionFragment) {
                        val fragment = getFragment(NavigationDirection.BACK)
                        if (fragment != null) {
                            with(childFragmentManager.beginTransaction()) {
                                remove(fragment)
                                commit()
                            }
                        }
                    }
                }

                if (newStage.isTest) {
                    showStatistics()
                }
                // This reset runs after showStatistics, so the tab chosen there still uses the
                // stat type held before the reset.
                currentStage?.statType = StatType.SUMMARY
            }

        }
    }

    override fun onHistoryChanged() {
    }

    /**
     * Hides the content frame and shows the results frame. A tab is selected only when the current
     * stage is a test. Calling this without a view makes requireView throw.
     */
    fun showStatistics() {
        requireView().findViewById<FrameLayout>(R.id.contentFrame).setVisible(false)
        requireView().findViewById<FrameLayout>(R.id.frameForTestResults).setVisible(true)
        currentStage?.takeIf { it.isTest }?.let {
            requireView().findViewById<TabHost>(R.id.statisticPanels).setCurrentTabByTag(it.statType.toString())
        }
    }

    /**
     * A null item is ignored. For a test stage, input is disabled in the opened content. The
     * content frame is then shown and both the stub and the results frame are hidden, which is the
     * reverse of showStatistics.
     */
    fun showLessonItem(bookItem: LessonStageBookItem?) {
        if (bookItem == null) return
        mainQueueHandler.runOnUi {
            contentFragment.view?.visibility = View.VISIBLE
            val fragmentData = BookItemContentFragmentData(bookItem)
            currentStage?.takeIf { it.isTest }?.let {
                fragmentData.isDisableInput = true
            }
            contentFragment.openContentDefault(fragmentData.contentEntry)
            requireView().findViewById<FrameLayout>(R.id.contentFrame).setVisible(true)
            requireView().findViewById<FrameLayout>(R.id.contentStub).setVisible(false)
            requireView().findViewById<FrameLayout>(R.id.frameForTestResults).setVisible(false)
        }
    }

}
