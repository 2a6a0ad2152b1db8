/*
 * Base screen for test respondent statistics that hosts a statistics content page and, optionally,
 * a quiz timer. When a content entry is selected, it replays each pupil answer into that page as
 * scripts. Subclasses decide whether pupil info is shown and which answers to replay. History and
 * navigation callbacks do nothing, and no stage listener is created.
 */
package app.teststatistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.auth.session.setVisible
import app.book.content.HistoryListener
import app.lesson.listener.StageListener
import ru.talrilix.school.R
import ru.talrilix.school.library.book_content.fragments.lesson.TeacherRespondentStatisticsContentFragment
import ru.talrilix.school.library.book_content.model.ContentEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseRespondentStatisticsFragment : LessonStageFragment(),  HistoryListener {
    lateinit var contentFragment: TeacherRespondentStatisticsContentFragment
        private set

    override fun onDismiss() { }

    override fun onNavigationUpdate() { }

    override fun onHistoryChanged() { }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.test_respondent_statistics_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The content fragment is declared in the layout. The cast throws if it is of another
        // type, and reading contentFragment before this line throws because it is lateinit.
        contentFragment =
            childFragmentManager.findFragmentById(R.id.statisticsContentFragment) as TeacherRespondentStatisticsContentFragment

        val pupilTestTimerFragment = QuizTimerFragment()

        // With pupil info off, no timer fragment is added and the container is hidden.
        if (isPupilInfoShown) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.pupilInfoContainer, pupilTestTimerFragment)
            transaction.commit()
        } else {
            requireView().findViewById<FrameLayout>(R.id.pupilInfoContainer).setVisible(false)
        }
    }

    override fun onEntrySelected(contentEntry: ContentEntry) {
        // The teacher reads the flag from the current stage, the pupil from the received statistics
        val isPupilTest = if (observeStages) {
            val stage = currentStage
            stage?.isTestingSystemTest ?: false
        } else {
            pupilLessonModel?.testRespondentStatistics?.isTestingSystemTest ?: false
        }
        // Only tests that are not testing-system tests get input disabled and answers shown.
        if (isPupilTest.not()) {
            contentFragment.evaluateScript("DisableUserInput();")
            // Answers with empty testInformation are skipped.
            val answerInfos = pupilAnswers.filter { it.testInformation.isNotEmpty() }
            for (answerInfo in answerInfos) {
                // Only minutes and seconds are shown, so 95000 ms becomes "01:35" and 3700000 ms
                // wraps to "01:40".
                val timeFormat = SimpleDateFormat("mm:ss", Locale.getDefault())
                val spentTime = answerInfo.spentTime
                val script = buildString {
                    // testInformation is inserted into the script unquoted, so it must already be
                    // a valid script expression.
                    append("ShowPupilAnswerInTest(${answerInfo.number}, ${answerInfo.testInformation});\n")
                    // A spent time of zero is shown as an empty string rather than "00:00".
                    append("SetSpentTime(${answerInfo.number}, '${
                        if (spentTime == 0L) "" else timeFormat.format(Date(spentTime))
                    }');")
                }
                contentFragment.evaluateScript(script)
            }
        }
    }

    override fun createStageObserver(): StageListener? = null

    abstract val isPupilInfoShown: Boolean
    abstract val pupilAnswers: List<AnswerInfo>

    data class AnswerInfo(val number: Int, val testInformation: String, val spentTime: Long)
}
