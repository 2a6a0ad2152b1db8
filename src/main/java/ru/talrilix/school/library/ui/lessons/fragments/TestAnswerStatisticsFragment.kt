/*
 * Shows a test stage's answer statistics as a per-pupil list plus a pie chart, each in either a
 * detailed mode with right answers or a plain mode. onActivityCreated picks the adapter and
 * initial mode from the fragment's role, and the listener from createStageObserver keeps the mode
 * in step with the stage. Every change funnels into updateAnswerViews, which refreshes the list,
 * swaps the header and legend blocks and rebuilds the chart. onViewCreated must run first, because
 * it creates the pie chart controller that updateAnswerViews uses.
 */
package ru.talrilix.school.library.ui.lessons.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.auth.session.setVisible
import app.fragment.binding.getCompatColor
import app.lesson.conduction.TeacherModelProvider
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.lesson.pupils.AnswerStatisticsAdapter
import app.lesson.pupils.LessonStageAnswerAdapter
import app.lesson.pupils.PupilLessonAnswerAdapter
import app.lesson.piechart.PieChartView
import app.teststatistics.LessonStageFragment
import f.a.a.a.n2.logging.CrashReporter

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.model.AggregatedAnswers
import ru.talrilix.school.library.model.Child
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.QuestionStatus
import ru.talrilix.school.library.ui.lessons.views.PieChart

class TestAnswerStatisticsFragment : LessonStageFragment() {

    /**
     * This stays null when a pupil model has no test statistics; every use is null-safe.
     */
    private var adapter: AnswerStatisticsAdapter? = null
    /**
     * Assigned in onViewCreated. Any updateAnswerViews call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pieChartController: PieChartView

    /**
     * The handler is resolved from the session component on first use, which is the first toggle
     * click, not at construction.
     */
    private val mucCommandHandler by lazy(MucCommandHandlerProvider.instance)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val detailed: Boolean

        // There are three set-up paths: observing stages, hosted by a TeacherModelProvider without
        // observing, and otherwise the pupil model. Each path assigns detailed exactly once.
        if (observeStages) {
            // A null stage counts as not detailed.
            detailed = currentStage?.isShowingRightAnswer == true
            adapter = LessonStageAnswerAdapter(this, detailed)
            val bottomContainer = requireView().findViewById<FrameLayout>(R.id.flBottomContainer)
            bottomContainer.setVisible(true)
        } else if (activity is TeacherModelProvider) {
            detailed = false

            val conduction = teacherLessonModel?.conduction

            // A conduction that is not a preview is only reported. Set-up continues with an
            // adapter built from a null model.
            if (conduction != null && conduction.isPreview.not()) {
                CrashReporter.reportMessage("Ученику находиться в TeacherLessonActivity можно только в Preview mode")
            }

            adapter = PupilLessonAnswerAdapter(null)
        } else {
            val model = pupilLessonModel
            // Without pupil statistics no adapter is made; the error log below fires and the chart
            // stays in plain mode.
            if (model != null && model.testAnswerStatistics != null) {
                detailed = model.testAnswerStatistics.isDetailed
                adapter = PupilLessonAnswerAdapter(model)
            } else {
                detailed = false
            }

            // The bottom container is hidden here, shown in the observing path and left as
            // inflated in the TeacherModelProvider path.
            val bottomContainer = requireView().findViewById<FrameLayout>(R.id.flBottomContainer)
            bottomContainer.setVisible(false)
        }

        adapter?.let {
            val rvList = requireView().findViewById<RecyclerView>(R.id.rvList)
            rvList.adapter = it
        } ?: run {
            Tags.e("testAnswerStatisticsAdapter is null","IN_LESSON")
        }

        // The toggle flips the stage's right-answer flag and broadcasts the statistics command. It
        // does not call updateAnswerViews itself.
        requireView().findViewById<TextView>(R.id.tvToggleShowRightAnswer).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    currentStage?.let { stage ->
                        val show = !stage.isShowingRightAnswer
                        Tags.d(
                                "onClick, ${if (show) "показываем" else "скрываем"} правильный ответ",
                                "IN_LESSON")
                        stage.setShowingRightAnswer(show, false)

                        // This passes currentStage as read at this moment, not the captured stage.
                        mucCommandHandler.sendStatisticsCommandToAllExceptTeacher(currentStage)
                    }
                }
            })

        // First render, using the mode chosen above.
        updateAnswerViews(detailed)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.fragment_test_answer_statistics,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rvList).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.rvList).isNestedScrollingEnabled = false
        // onViewCreated runs before onActivityCreated, so the layout manager is in place before
        // the adapter is attached.
        requireView().findViewById<RecyclerView>(R.id.rvList).layoutManager = layoutManager

        val piechartContainer = requireView().findViewById<FrameLayout>(R.id.flPieChartContainer)
        pieChartController = PieChartView(piechartContainer).apply {
            // In plain mode only one sector is drawn. For a knownPercentage of 60, the chart gets
            // a single 60 sector in the answered colour, and the rest shows the background colour
            // set here.
            pieChart.diagramBackgroundColor = getCompatColor(R.color.lesson_not_seen_answer_color)
        }
    }

    override fun createStageObserver(): StageListener? = object : EmptyLessonStageListener() {
        // Remembers the last shown flag for callbacks that do not carry one, such as
        // onStageStarted, onRefresh and onChildProgress. It starts false.
        private var rightAnswerShown = false

        override fun onStageTransition(
            position: Int,
            oldStage: LessonStage,
            newStage: LessonStage,
            isForced: Boolean,
        ) {

            // Only transitions into a test stage change the mode; other transitions leave the
            // views as they are.
            if (newStage.isTest) {
                val showingRightAnswer = newStage.isShowingRightAnswer
                rightAnswerShown = showingRightAnswer
                adapter?.detailed = showingRightAnswer
                updateAnswerViews(showingRightAnswer)
            }
        }

        // The forced flag is ignored; every call re-applies the mode.
        override fun onAnswerShown(show: Boolean, forced: Boolean) {
            adapter?.detailed = show
            rightAnswerShown = show
            updateAnswerViews(rightAnswerShown)
        }

        override fun onStageStarted(stage: LessonStage) {
            // This compares identity, while onChildProgress below uses equals.
            if (currentStage === stage) {
                updateAnswerViews(rightAnswerShown)
            }
        }

        override fun onStageUpdated(stage: LessonStage) {
            // The mode is re-read from the stage only for a test stage that is running or finished
            // and also in statistics.
            if (stage.isTest && stage.isDoingTestOrFinished) {
                if (stage.isStatistics) {
                    rightAnswerShown = stage.isShowingRightAnswer
                    adapter?.detailed = rightAnswerShown
                    updateAnswerViews(rightAnswerShown)
                }
            }
        }

        override fun onRefresh() {
            // This requires a current stage, because the !! operator throws if it is null.
            if (currentStage!!.isTestingSystemTest) {
                if (adapter != null) {
                    updateAnswerViews(rightAnswerShown)
                }
            }
        }

        override fun onChildProgress(
            stage: LessonStage,
            child: Child,
            pageNumber: Int,
            questionCount: Int,
            answerCount: Int,
        ) {
            if (currentStage == stage) {
                updateAnswerViews(rightAnswerShown)
            }
        }
    }

    /**
     * When isDetailed is true, the with-answers headers, legend and bottom block are shown; when
     * false, the without-answers pair is shown. The button label always offers the opposite mode.
     */
    private fun updateAnswerViews(isDetailed: Boolean) {
        adapter?.notifyDataSetChanged()

        val tvShowRightAnswers = requireView().findViewById<TextView>(R.id.tvToggleShowRightAnswer)
        tvShowRightAnswers.setText(
            if (isDetailed)
                R.string.lesson_show_without_answers
            else
                R.string.lesson_show_with_answers)

        val llColorsInfoBlockWithRightAnswers =
            requireView().findViewById<LinearLayout>(R.id.llColorsInfoBlockWithRightAnswers)
        llColorsInfoBlockWithRightAnswers.setVisible(isDetailed)

        val llColorsInfoBlockWithoutRightAnswers =
            requireView().findViewById<LinearLayout>(R.id.llColorsInfoBlockWithoutRightAnswers)
        llColorsInfoBlockWithoutRightAnswers.setVisible(!isDetailed)

        val llColorsInfoBottomBlock =
            requireView().findViewById<LinearLayout>(R.id.llColorsInfoBottomBlock)
        llColorsInfoBottomBlock.setVisible(isDetailed)

        val llChartWithRightAnswersHeader =
            requireView().findViewById<LinearLayout>(R.id.llChartWithRightAnswersHeader)
        llChartWithRightAnswersHeader.setVisible(isDetailed)

        val llRvWithRightAnswersHeader =
            requireView().findViewById<LinearLayout>(R.id.llRvWithRightAnswersHeader)
        llRvWithRightAnswersHeader.setVisible(isDetailed)

        val llChartWithoutRightAnswersHeader =
            requireView().findViewById<LinearLayout>(R.id.llChartWithoutRightAnswersHeader)
        llChartWithoutRightAnswersHeader.setVisible(!isDetailed)

        val llRvWithoutRightAnswersHeader =
            requireView().findViewById<LinearLayout>(R.id.llRvWithoutRightAnswersHeader)
        llRvWithoutRightAnswersHeader.setVisible(!isDetailed)


        // When observing stages, the chart data is the first entry of the stage's aggregated
        // summary. Otherwise it is the first pupil summary converted with AggregatedAnswers.from.
        // A missing stage, model or statistics, or an empty list, gives null.
        val aggregtedAnswers = if (observeStages) {
            currentStage?.let { stage ->
                val aggregatedList = stage.aggregatedSummary

                // The list is read a second time, from the current stage.
                currentStage?.takeIf { aggregatedList?.isEmpty() == false }?.run {
                    aggregatedSummary?.get(0)
                }
            }
        } else {
            pupilLessonModel?.takeIf { it.testAnswerStatistics != null }?.let { model ->
                model.testAnswerStatistics.summaries.takeIf { it.isEmpty() == false }?.run {
                    AggregatedAnswers.from(get(0))
                }
            }
        }

        if (aggregtedAnswers == null) {
            // Binding an empty list clears the chart when there is no data.
            pieChartController.bind(ArrayList<PieChart.Sector>())
        } else {
            // Dividers are drawn only between the several sectors of detailed mode.
            pieChartController.pieChart.showDividers = isDetailed

            val sectors = ArrayList<PieChart.Sector>()

            if (isDetailed) {
                // One sector is made per QuestionStatus except UNKNOWN, in enum order, coloured by
                // that status's own colour.
                for (status in QuestionStatus.values()) {
                    if (status == QuestionStatus.UNKNOWN) {
                        continue
                    }

                    val percentage = aggregtedAnswers.getPercentage(status)
                    val color = status.correspondingColor
                    val sector = PieChart.Sector(percentage, color)
                    sectors.add(sector)
                }

            } else {
                val answeredPercentage = aggregtedAnswers.knownPercentage
                val color = getCompatColor(R.color.lesson_answered_answer_color)
                val sector = PieChart.Sector(answeredPercentage, color)
                sectors.add(sector)
            }

            pieChartController.bind(sectors)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val defaultIndex = 0
    }

}
