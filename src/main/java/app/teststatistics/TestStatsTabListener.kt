/*
 * Switches the statistics panels when a tab changes. Only the panel whose tag matches the selected
 * stat type stays visible. For the questions tab, the current stage's selected question opens in
 * the question fragment. Testing-system tests load a task-answers URL; other stages load the
 * question from its path.
 */
package app.teststatistics

import android.widget.TabHost
import app.auth.session.getTaskAnswersUrl
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.fragments.TeacherLessonConductionFragment
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.model.BroadcastInfo

class TestStatsTabListener(private val fragment: TeacherLessonConductionFragment) : TabHost.OnTabChangeListener {

    override fun onTabChanged(tabTag: String?) {
        // The chosen tab's panel alone shows (the TabHost that Robolectric runs leaves every panel shown).
        mapOf(R.id.tab_for_summary to BroadcastInfo.StatType.SUMMARY, R.id.tab_for_pupil to BroadcastInfo.StatType.PUPILS, R.id.tab_for_question to BroadcastInfo.StatType.QUESTIONS)
            .forEach { (id, type) -> fragment.requireView().findViewById<android.view.View>(id).visibility = if (tabTag == type.toString()) android.view.View.VISIBLE else android.view.View.GONE }
        // Tab tags are the StatType names, so these comparisons use toString.
        if (tabTag == BroadcastInfo.StatType.QUESTIONS.toString()) {
            val stage = fragment.currentStage
            if (stage != null) {
                val contentEntry: ContentEntry

                if (stage.isTestingSystemTest) {
                    if (!stage.isGeneratedVariantsLoaded) {
                        //Нельзя еще показывать вкладку с вопросом, если варианты не загружены.
                        val tabHost = fragment.requireView().findViewById<TabHost>(R.id.statisticPanels)
                        // Selecting another tab calls this listener again with the summary tag,
                        // which resets panel visibility; the return stops the questions handling.
                        tabHost.setCurrentTabByTag(BroadcastInfo.StatType.SUMMARY.toString())
                        return
                    }
                    // The task is chosen by the stage's selected variant and question index; the
                    // answers URL uses the variant id for the questions stat type.
                    val taskId = stage.getTestingSystemTaskId(
                        stage.selectedQuestionVariant,
                        stage.selectedQuestionIndex
                    )
                    val url =
                        getTaskAnswersUrl(
                            stage.getCurrentVariantId(
                                BroadcastInfo.StatType.QUESTIONS
                            ), taskId
                        )
                    contentEntry = ContentEntry.createUrlContentEntryForTest(url)
                } else {
                    val questionParams = stage.getQuestionPath(
                        stage.selectedQuestionVariant,
                        stage.selectedQuestionIndex
                    )
                    // A question entry is built from the question path, with an empty first
                    // argument and no third argument.
                    contentEntry = ContentEntry(
                        "",
                        questionParams,
                        null,
                        ContentType.question
                    )
                }

                // Nothing opens if the stage is null, and the panel stays shown with its previous
                // content.
                fragment.testQuestionFragment.openContent(contentEntry, null, false)
            }
        }
    }
}
