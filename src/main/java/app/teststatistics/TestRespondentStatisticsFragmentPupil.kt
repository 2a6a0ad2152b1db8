/*
 * Shows a pupil's own test results. When the view is built, it first opens the test content in the
 * content fragment. It then either hides the status bar for testing-system tests or sizes each bar
 * segment by that status's percentage, and it always hides the pupils list. loadContent opens a
 * per-user answers URL for testing-system tests, or otherwise a test content entry built from the
 * first question's ids. It shows a dialog instead when there are no questions. pupilAnswers turns
 * questions that carry test information into AnswerInfo items, and everything reads
 * pupilLessonModel.
 */
package app.teststatistics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.auth.session.setVisible
import app.session.init.AppComponentHolder
import app.lesson.listener.StageListener
import app.test.dialog.MessageDialogFragment
import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.model.QuestionStatus
import app.auth.session.getUserAnswersUrl

class TestRespondentStatisticsFragmentPupil : BaseRespondentStatisticsFragment() {

    /**
     * Read from pupilStatisticView's tag by a direct cast, so the tag must already hold this
     * holder when onCreateView runs or the cast throws.
     */
    class ViewHolderDetail {

        /**
         * Needs an entry for every QuestionStatus, because onCreateView dereferences each lookup
         * with !!.
         */
        lateinit var segmentLayouts: Map<QuestionStatus, FrameLayout>

        /**
         * A status may have no label; the safe call skips it.
         */
        lateinit var segmentLabels: Map<QuestionStatus, TextView>

        lateinit var summaryView: TextView
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.test_respondent_statistics_fragment, container, false)
        // Грузим контент теста
        loadContent()

        // If pupilLessonModel or its statistics is null, the condition is false and the aggregated
        // branch runs.
        if (pupilLessonModel?.testRespondentStatistics.let { it != null && it.isTestingSystemTest }) {
            view.findViewById<View>(R.id.pupilStatisticView).setVisible(false)
        } else {
            val aggregatedRespondentStatistics = pupilLessonModel?.aggregatedRespondentStatistics
            if (aggregatedRespondentStatistics != null) {
                val pupilStatisticView =
                    view.findViewById<View>(R.id.pupilStatisticView)

                if (pupilStatisticView != null) {
                    val viewHolder = pupilStatisticView.tag as ViewHolderDetail

                    val statuses = QuestionStatus.values()
                    // Each segment's layout weight is its percentage divided by 100, so 25% gives
                    // 0.25, and segments share the row's width in proportion to these weights.
                    for (i in statuses.indices) {
                        val status = statuses[i]
                        (viewHolder.segmentLayouts[status]!!.layoutParams as LinearLayout.LayoutParams).weight =
                            (aggregatedRespondentStatistics.getPercentage(status) / 100f)
                        viewHolder.segmentLabels[status]?.text =
                            aggregatedRespondentStatistics.getStringNoPercent(status)
                    }
                    // Pupil mode shows only the segments, never the summary text.
                    viewHolder.summaryView.visibility = View.GONE
                }
            }
        }

        val listView = view.findViewById<ExpandableListView>(R.id.pupilsListView)
        // A single pupil is shown, so the list of pupils is never needed here.
        listView.setVisible(false)

        return view
    }

    override val isPupilInfoShown: Boolean get() {
        return true
    }

    /**
     * Built fresh on each read and empty when statistics are missing. The index is the question's
     * position, so skipped questions leave gaps: if question 1 has empty testInformation, the
     * items carry 0 and 2.
     */
    override val pupilAnswers: MutableList<AnswerInfo> get() {
        val testStatistics = pupilLessonModel?.testRespondentStatistics
        val answerInfos = mutableListOf<AnswerInfo>()

        if (testStatistics == null) {
            return answerInfos
        }

        val questions = testStatistics.questions
        for (i in questions.indices) {
            val answerInfo = questions[i]
            if (answerInfo.testInformation.isNotEmpty()) {
                val testInformation = answerInfo.testInformation
                val spentTime = answerInfo.spentTime
                answerInfos.add(AnswerInfo(i, testInformation, spentTime))
            }
        }

        return answerInfos
    }

    override fun createStageObserver(): StageListener? {
        return null
    }

    fun loadContent() {
        // Does nothing when the statistics are null.
        val testStatistics = pupilLessonModel?.testRespondentStatistics

        if (testStatistics != null) {
            if (testStatistics.isTestingSystemTest) {
                val pupilAnswerInfo = pupilLessonModel?.testRespondentStatistics
                if (pupilAnswerInfo != null) {
                    val questionList = pupilAnswerInfo.questions
                    // Uses the first question's userId when there is one, and pupilUserId
                    // otherwise.
                    val uid = if (questionList.isEmpty()) pupilAnswerInfo.pupilUserId else questionList[0].userId
                    val unifiedUrl = getUserAnswersUrl(
                        pupilAnswerInfo.variantId,
                        uid
                    )

                    val contentEntry = ContentEntry.createUrlContentEntryForTest(unifiedUrl)
                    contentFragment.openContentDefault(contentEntry)
                }
            }
            else {
                val testStatisticsQuestions = testStatistics.questions

                if (testStatisticsQuestions.isEmpty()) {
                    // With no questions there is nothing to open, so it logs a warning and shows a
                    // dialog naming the test.
                    Tags.w("Массив ответов на вопросы пустой", Throwable(), "IN_LESSON")

                    val message = AppComponentHolder.resources()
                        .getString(R.string.wrong_test_question_statistics_format, testStatistics.name)
                    MessageDialogFragment.newInstanceWithOptions(
                        message,
                        R.string.clearly,
                        false,
                        true,
                        true
                    ).show(childFragmentManager, "TQSWrongFormat")

                    return
                }

                val question = testStatisticsQuestions[0]

                val textId = "${question.baseId}.${question.objectId}"
                // Keeps the text before the first dot; for baseId 17 and objectId 5, textId is
                // "17.5" and pkid is "17".
                val pkid = textId.substring(0, textId.indexOf("."))
                val contentEntry = ContentEntry("", pkid, null, ContentType.test)

                // Opening failures are only printed, so the screen stays open without content.
                try {
                    contentFragment.openContent(contentEntry, null, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
