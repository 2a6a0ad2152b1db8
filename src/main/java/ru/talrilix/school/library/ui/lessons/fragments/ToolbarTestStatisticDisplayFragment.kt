/*
 * Keeps a three-tab TabLayout and the current test stage's statistic type in step, in both
 * directions. Selecting a tab writes the matching StatType to currentStage. A transition into a
 * test stage, or an update of a test stage that is doing or has finished the test, selects the tab
 * for that stage's statType. The selected position is saved to instance state and restored when
 * the view is created. This restore happens before the tab listener is attached.
 */
package ru.talrilix.school.library.ui.lessons.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.teststatistics.LessonStageFragment
import com.google.android.material.tabs.TabLayout
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.BroadcastInfo
import ru.talrilix.school.library.model.LessonStage

class ToolbarTestStatisticDisplayFragment : LessonStageFragment() {
    private lateinit var tlTabs: TabLayout
    private var currentTabPosition: Int = 0

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.toolbar_test_statistics_result_mobile, container, false)
        tlTabs = view.findViewById(R.id.tlTabs)
        // A missing bundle or key both give position 0.
        currentTabPosition = savedInstanceState?.getInt(CURRENT_TAB_POSITION, 0) ?: 0
        // The saved tab is selected before the listener is added, so restoring does not fire
        // onTabSelected and does not overwrite the stage's statType.
        tlTabs.getTabAt(currentTabPosition)?.select()
        tlTabs.addOnTabSelectedListener(tabSelectedListener)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // currentTabPosition is kept up to date by onTabSelected, so the last selected tab is what
        // gets saved.
        outState.putInt(CURRENT_TAB_POSITION, currentTabPosition)
    }

    override fun createStageObserver(): StageListener {
        return object : EmptyLessonStageListener() {
            override fun onStageTransition(index: Int, from: LessonStage?, newStage: LessonStage, intoTest: Boolean) {
                // Non-test stages leave the tabs untouched, and a test stage with a null statType
                // is only logged.
                if (newStage.isTest) {
                    newStage.statType?.also { stat ->

                        Tags.d("""Программно нажимаем на Tab для $stat из-за изменения этапа""", "IN_LESSON")
                        // Uses the same mapping as tabSelectedListener (SUMMARY 0, PUPILS 1,
                        // QUESTIONS 2), and the !! requires the layout to have at least three
                        // tabs. Selecting a tab that is not already selected fires onTabSelected,
                        // which writes the type back to currentStage. Selecting the tab that is
                        // already selected goes to onTabReselected, which does nothing.
                        when (stat) {
                            BroadcastInfo.StatType.SUMMARY ->
                                tlTabs.getTabAt(0)!!.select()
                            BroadcastInfo.StatType.PUPILS ->
                                tlTabs.getTabAt(1)!!.select()
                            BroadcastInfo.StatType.QUESTIONS ->
                                tlTabs.getTabAt(2)!!.select()
                        }
                    } ?: run {
                        Tags.d("""Не нажимаем на Tab для stat, потому что stat == null""", "IN_LESSON")
                    }
                }
            }

            override fun onStageUpdated(stage: LessonStage) {
                // Reuses the transition logic with from = null and intoTest = false, but only for
                // test stages that are doing the test or have finished it.
                if (stage.isTest && stage.isDoingTestOrFinished) {
                    onStageTransition(stage.selfIndex, null, stage, intoTest = false)
                }
            }
        }
    }

    private val tabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Recorded so that onSaveInstanceState stores the latest selection.
            currentTabPosition = tab.position

            // Only positions 0 to 2 map to a statistic type; any other position throws.
            val stat = when (currentTabPosition) {
                0 -> BroadcastInfo.StatType.SUMMARY
                1 -> BroadcastInfo.StatType.PUPILS
                2 -> BroadcastInfo.StatType.QUESTIONS
                else -> throw IllegalStateException("Unsupported tab position")
            }

            // If there is no current stage, the selection changes only the saved position.
            currentStage?.statType = stat
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    }

    companion object {
        private const val CURRENT_TAB_POSITION = "CURRENT_TAB_POSITION"

    }
}
