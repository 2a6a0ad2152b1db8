/*
 * Shows a teacher the per-pupil statistics of a test stage: a pupil list, a pie for the selected
 * pupil and the test content with that pupil's answers filled in. Stage events from the observer
 * built in createStageObserver, and answer notifications, decide when the list is rebuilt
 * (setupStatisticsList), when content is reloaded (loadQuestionContent) and when answers are
 * written in by script (showPupilAnswersInContent). For the answers, this last step waits until
 * onEntrySelected reports that the page has opened. The adapter's pupil callback pushes into
 * DistributionStore.pupilStatSubject, and while the fragment is started those values come back
 * through a StageSelectionConsumer. Ordinary tests load a local page and get answers by script,
 * while testing-system tests load a URL page for each pupil.
 */
package ru.talrilix.school.library.ui.lessons.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import app.session.init.AppComponentHolder
import app.book.content.HistoryListener
import app.book.content.NavigationDirection
import app.fragment.base.BackNavigation
import app.lesson.listener.EmptyLessonStageListener
import app.lesson.listener.StageListener
import app.lesson.modal.EventDispatcher
import app.lesson.piechart.PieChartView
import app.lesson.pupils.PupilAdapter
import app.lesson.stats.ui.StageSelectionConsumer
import app.lesson.stats.ui.StatisticsClickListener
import app.pupil.distribution.DistributionStore
import app.pupil.distribution.PupilStatNotPlaceholderFilter
import app.teststatistics.LessonStageFragment
import app.auth.session.getUserAnswersUrl
import app.auth.session.isOneOf
import app.auth.session.toHashSet

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.test_respondent_statistics_fragment_mobile.*

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONTokener

import ru.talrilix.school.R
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.book_content.fragments.lesson.TeacherRespondentStatisticsContentFragment
import ru.talrilix.school.library.book_content.model.ContentEntry
import ru.talrilix.school.library.jni.ContentType
import ru.talrilix.school.library.model.BroadcastInfo
import ru.talrilix.school.library.model.BroadcastInfo.StatType.PUPILS
import ru.talrilix.school.library.model.BroadcastInfo.StatType.SUMMARY
import ru.talrilix.school.library.model.Child
import ru.talrilix.school.library.model.LessonStage
import ru.talrilix.school.library.model.LessonStage.State.FINISHED
import ru.talrilix.school.library.model.muc.commands.TestAnswer
import ru.talrilix.school.library.ui.lessons.views.PieChart

@Suppress("MemberVisibilityCanPrivate")
class TestRespondentStatisticsTeacherFragment() : LessonStageFragment(), HistoryListener {

    //region Свойства класса
    //region UI
    /**
     * Фрагмент отображения контента теста
     */
    private var contentFragment: TeacherRespondentStatisticsContentFragment? = null

    /**
     * Адаптер управления данными статистики учащихся
     */
    private var childAdapter: PupilAdapter? = null

    /**
     * Диаграмма по ответившим учащимся
     */
    private var pieChartHolder: PieChartView? = null
    //endregion UI

    //region Вспомогательные данные, флаги, счетчики
    /**
     * Все подписки данного фрагмента
     */
    private val disposables = CompositeDisposable()

    /**
     * признак на процесс загрузки контента
     */
    var contentLoading = false

    /**
     * признак того, что статистика по учащимся уже загружена
     */
    private var statisticsLoaded: Boolean = false
    //endregion Вспомогательные данные, флаги, счетчики

    //region Методы для обработки данных
    /**
     * Слушатель нажатия кнопки возврата: скрывает контент статистики и возвращает список учащихся
     */
    val backArrowListener = object : BackNavigation.BackPressListener {
        // Returns true so the back press counts as handled, after switching back to the pupil list
        // and unregistering this same listener.
        override fun consumeBack(): Boolean {
            setBackArrowEnabled(false)
            return true
        }
    }
    //endregion Методы для обработки данных

    data class AnswerInfo(
            /**
             * Номер вопроса
             */
            val number: Int,
            /**
             * Описание ответа
             */
            val testInformation: String,
            /**
             * Время ответа
             */
            val spentTime: Long
    )
    //endregion Свойства класса

    override fun onEntrySelected(contentEntry: ContentEntry) {
        /**
         * The page has opened, so the flag set in loadQuestionContent is cleared and
         * onChildProgress may write answers again.
         */
        contentLoading = false
        /**
         * observeStages picks whether the test kind is read from the current stage or from
         * pupilLessonModel's statistics; a missing value counts as not a testing-system test.
         */
        val testingSystemTest = if (observeStages) {
            currentStage?.isTestingSystemTest() == true
        } else {
            pupilLessonModel?.testRespondentStatistics?.isTestingSystemTest() == true
        }
        if (!testingSystemTest) {
            // Testing-system pages are left untouched; for other tests the page's input is
            // disabled before the selected pupil's answers are written into it.
            contentFragment?.evaluateScript("DisableUserInput();")
            showPupilAnswersInContent()
        }
    }

    /**
     * Only testing-system answers are subscribed to; a fresh set is returned on each call.
     */
    override fun getNotificationTypes(): MutableSet<EventDispatcher.EventType> {
        return HashSet<EventDispatcher.EventType>().apply {
            addAll(arrayOf(EventDispatcher.EventType.TESTING_SYSTEM_ANSWER_RECEIVED_FROM_PUPIL).toHashSet())
        }
    }

    override fun handleNotification(event: EventDispatcher.EventType, extra: Array<Any?>) {
        super.handleNotification(event, extra)

        // extra[0] is read as the answering pupil's user id; the page reloads only when it matches
        // the selected pupil, e.g. user 42 answering while pupil 42 of the selected variant is
        // shown.
        if (event == EventDispatcher.EventType.TESTING_SYSTEM_ANSWER_RECEIVED_FROM_PUPIL) {
            (extra[0] as Int /*userId*/).let { childUserId ->
                currentStage?.let { stage ->
                    val variantIndex = stage.selectedPupilVariant
                    val pupilIndex = stage.selectedPupilIndex
                    // The selected variant must have an allocation entry, or !! throws.
                    val child = stage.allocation[variantIndex]!![pupilIndex]
                    val contact = child.contact
                    if (contact.userId == childUserId) {
                        loadTestingSystemPage()
                    }
                }
            }
        }
    }

    /**
     * восстановление списка статистики для текущего тестового этапа
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // On recreation the list is rebuilt only for test or testing-system stages that already
        // have a pupil allocation.
        currentStage?.let { stage ->
            if ((stage.isTest() || stage.isTestingSystemTest()) && stage.allocation != null) {
                setupStatisticsList(stage)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.test_respondent_statistics_fragment_mobile, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Subscribes only while started: values that pass PupilStatNotPlaceholderFilter reach a
        // StageSelectionConsumer for this fragment, including those pushed by
        // PupilStatPreviewSaver.
        disposables.addAll(DistributionStore.pupilStatSubject.filter(PupilStatNotPlaceholderFilter).subscribe(StageSelectionConsumer(this)))
    }

    override fun onStop() {
        super.onStop()
        // clear() rather than dispose() keeps the composite reusable, so the subscription added in
        // the next onStart stays live.
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Null if the layout holds no fragment with this id; later calls reach it through ?. and
        // then do nothing.
        contentFragment = childFragmentManager.findFragmentById(R.id.statisticsContentFragment) as TeacherRespondentStatisticsContentFragment?
        rvChildList.layoutManager = LinearLayoutManager(context)
        // диаграмма с ответами учащихся
        flPieChartContainer.run {
            // The background uses the not-seen colour, behind the single right-answer sector that
            // updatePupilPie draws.
            pieChartHolder = PieChartView(this).apply {
                pieChart.showDividers = false
                pieChart.diagramBackgroundColor = notSeenAnswerColor
            }
        }
    }

    override fun onHistoryChanged() {
        // nothing to do
    }

    override fun onNavigationUpdate() {
        // nothing to do
    }

    override fun onDismiss() {
        // nothing to do
    }

    override fun createStageObserver(): StageListener {
        return object : EmptyLessonStageListener() {
            /**
             * Set when a finished test stage leads to a non-statistics view, or on refresh; the
             * next PUPILS statistics view consumes it and rebuilds the list.
             */
            private var needsReload: Boolean = false

            override fun onStageTransition(position: Int, oldStage: LessonStage, newStage: LessonStage, forward: Boolean) {
                // A stage counts as finished when its state is FINISHED or it is analysing a
                // blitz; unfinished or non-test stages are ignored here.
                val finished = newStage.state == FINISHED || newStage.isAnalysingBlitz()
                if (newStage.isTest() && finished) {
                    val statType = newStage.statType
                    // PUPILS or SUMMARY statistics stages get the list built at once; any other
                    // finished test stage only marks it for rebuild.
                    if (newStage.isStatistics() && statType.isOneOf(PUPILS, SUMMARY)) {
                        //  для просмотра беглой статистики по тестовым вопросам
                        setupStatisticsList(newStage)
                    } else {
                        // при дальнейшем переходе на любую страницу теста установим флаг на необходимость перезагрузки данных
                        needsReload = true
                    }
                }
            }

            override fun onPositionChanged(position: Int) {
                val stage = currentStage
                // Only a PUPILS statistics stage is handled; other positions leave needsReload as
                // it is.
                if (stage != null && stage.isStatistics() && stage.statType == PUPILS) {
                    if (needsReload) {
                        // при возвращении с какой-либо страница теста на страницу статистики перезагрузим данные
                        needsReload = false
                        setupStatisticsList(stage)
                    } else {
                        // With no reload pending, only testing-system stages refresh, since their
                        // page is loaded by URL for the selected pupil.
                        if (stage.isTestingSystemTest()) {
                            // при переходе на вкладку статистики обновим экран
                            updateCurrentQuestionStatistics()
                        }
                    }
                }
            }

            override fun onPupilSelected(variant: Int, number: Int) {
                // The pie and list are updated first, then the content for the newly selected
                // pupil.
                updatePupilPie(variant, number)
                loadQuestionContent()
            }

            override fun onRefresh() {
                // Content is refreshed now, and the list is rebuilt the next time the PUPILS
                // statistics view is reached.
                updateCurrentQuestionStatistics()
                needsReload = true
            }

            override fun onChildProgress(stage: LessonStage, child: Child, variant: Int, number: Int, resultProgress: Int) {
                currentStage?.let {  currentStage->
                    if (currentStage == stage) {
                        val adapter = childAdapter
                        // No adapter yet means setupStatisticsList has not run; the return leaves
                        // onChildProgress entirely, so the pie and content are skipped too.
                        if (adapter == null) {
                            Tags.d("Не обрабатываем событие пересчета статистики во фрагменте статистики по вопросам, т.к. фрагмент еще не заполнен данными.", "IN_LESSON")
                            return
                        }
                        adapter.notifyDataSetChanged()

                        // The list refreshes for any pupil, but the pie is redrawn only for the
                        // selected one.
                        if (currentStage.isPupilSelected(variant, number)) {
                            updatePupilPie(variant, number)
                        }

                        // Не обновляем контент для тестовых работ на СУ
                        if (!currentStage.isTestingSystemTest()) {
                            // Answers are written only for the selected pupil and only while no
                            // page load is pending; otherwise onEntrySelected writes them once the
                            // page opens.
                            if (currentStage.isPupilSelected(variant, number) && !contentLoading) {
                                // отображение ответов в контенте
                                showPupilAnswersInContent()
                            }
                        }
                    }

                }
            }

            override fun onStatTypeChanged(statType: BroadcastInfo.StatType) {
                currentStage?.let { stage ->
                    when (statType) {
                        PUPILS -> {
                            // A pending reload rebuilds the list. Otherwise testing-system stages
                            // reload the pupil page, and ordinary tests build the list only if
                            // nothing was loaded yet.
                            if (needsReload) {
                                needsReload = false
                                setupStatisticsList(stage)
                            } else {
                                if (stage.isTestingSystemTest()) {
                                    updateCurrentQuestionStatistics()
                                } else if (!statisticsLoaded) {
                                    setupStatisticsList(stage)
                                }
                            }
                        }
                        else -> {
                            // Any other stat type leaves the statistics content and shows the
                            // pupil list.
                            setBackArrowEnabled(false)
                        }
                    }
                }

            }
        }
    }

    /**
     * обновление данных статистики в текущем вопросе
     */
    private fun updateCurrentQuestionStatistics() {
        // Marks statistics as loaded so onStatTypeChanged skips the rebuild; nothing in this class
        // sets the flag back to false.
        statisticsLoaded = true
        loadQuestionContent()
    }

    /**
     * Переключение между списком учащихся и контентом статистики,
     * с установкой или удалением слушателя нажатия кнопки возврата
     */
    fun setBackArrowEnabled(enabled: Boolean) {
        // Touches the synthetic views, so it must only run while the fragment's view exists.
        if (enabled) {
            // показываем контент статистики вместо списка учащихся
            rvChildList.visibility = View.GONE
            llStatisticsContentFragmentContainer.visibility = View.VISIBLE
            // Each call sets a new StatisticsClickListener for this fragment on the container.
            llStatisticsContentFragmentContainer.setOnClickListener(StatisticsClickListener(this))

            //добавляем слушатель нажатия кнопки возврата
            val backNavigation = activity as? BackNavigation
            // Only an activity implementing BackNavigation can take the callback; otherwise the
            // case is only logged.
            if (backNavigation == null) {
                Tags.d("BackArrowListener не может быть установлен в активити null", "IN_LESSON")
            } else {
                backNavigation.setBackCallback(backArrowListener)
            }
        } else {
            // скрываем контент статистики, удаляем слушатель нажатия кнопки возврата
            DistributionStore.pupilStatSubject.onNext(DistributionStore.emptyPupilStat)
            rvChildList.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the container's space in the layout while the list
            // is shown.
            llStatisticsContentFragmentContainer.visibility = View.INVISIBLE

            val backNavigation = activity as? BackNavigation
            if (backNavigation == null) {
                Tags.d("removeBackArrowListener не может быть установлен в активити null", "IN_LESSON")
            } else {
                backNavigation.removeBackCallback(backArrowListener)
            }
        }
    }

    /**
     * Отрисовка диаграммы ответов учащегося и обновление списка учащихся
     */
    fun updatePupilPie(variant: Int, num: Int) {
        currentStage?.let { stage ->
            if (stage.allocation != null) {
                // Answers are aggregated for the stage's selfIndex; the pie gets one sector, the
                // known percentage in the right-answer colour, and is not drawn when there is no
                // allocation.
                val aggregated = stage.allocation.getChild(variant, num).getAggregatedAnswers(stage.selfIndex)

                val colorList = mutableListOf<PieChart.Sector>().apply {
                    add(PieChart.Sector(aggregated.knownPercentage, rightAnswerColor))
                }

                pieChartHolder?.run {
                    bind(colorList)
                }
            }
        }

        // The list is refreshed even when there is no stage or allocation.
        childAdapter?.notifyDataSetChanged()
    }

    /**
     * Загрузка контента и отображение ответов ученика в нем
     */
    fun loadQuestionContent() {
        currentStage?.let { stage ->
            if (stage.isTestingSystemTest()) {
                //загрузка контента тестовой работы СУ
                loadTestingSystemPage()
            } else {
                //загрузка контента обычного теста
                val path = stage.getQuestionPath(stage.selectedPupilVariant, 0) ?: return
                // The extension is cut at the last dot, e.g. tests/a/q1.html becomes tests/a/q1;
                // the page used is question 0 of the selected variant.
                val localPath = path.substring(0, path.lastIndexOf("."))
                val contentEntry = ContentEntry("", localPath, null, ContentType.test)

                try {
                    // Set before opening so onChildProgress does not write answers into a page
                    // that is still loading; onEntrySelected clears it.
                    contentLoading = true
                    contentFragment?.openContent(contentEntry, null, true)
                } catch (e: Exception) {
                    // Failures from openContent are logged with the entry's baseId and are not
                    // rethrown.
                    Tags.e("Ошибка при установке контента ${contentEntry.baseId}", e, "CONTENT")
                }
            }
        }
    }

    /**
     * Отобразить ответ ученика для текущего вопроса тестирования в контенте теста
     */
    @Suppress("LiftReturnOrAssignment")
    fun showPupilAnswersInContent() {
        val answersInfo = currentStage?.let { stage ->
            val variantIndex = stage.selectedPupilVariant
            val contactIndex = stage.selectedPupilIndex
            val allocation = stage.allocation
            if (allocation != null) {
                // In the order of the variant's question numbers, keeps the selected pupil's
                // answers for this stage whose description is not empty.
                val stat = allocation.getChild(variantIndex, contactIndex).getTestRespondentStatistics(stage.selfIndex)
                val pupilAnswers = stat.questions
                val questionNumbers = stage.getQuestionPaths(variantIndex).keys
                questionNumbers.mapNotNull { questionNumber: Int ->
                    pupilAnswers[questionNumber].let { questionAnswer: TestAnswer ->
                        if (!TextUtils.isEmpty(questionAnswer.testInformation)) {
                            AnswerInfo(questionNumber, questionAnswer.testInformation, questionAnswer.spentTime)
                        } else {
                            null
                        }
                    }
                }
            } else {
                // With no allocation or no stage there are no answers, so no script runs.
                arrayListOf<AnswerInfo>()
            }
        } ?: emptyList()

        // spentTime is formatted as minutes:seconds of a UTC date, e.g. 65000 ms gives 01:05; 0
        // gives an empty string.
        val dataFormat = SimpleDateFormat("mm:ss", Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        answersInfo.forEach { answerInfo ->
            val answerLiteral = if (TextUtils.isEmpty(answerInfo.testInformation)) null else toScriptValue(answerInfo.testInformation)
            // An answer whose description does not parse as JSON is skipped.
            if (answerLiteral != null) {
                // For question 3, answer "B" and 65000 ms this runs ShowPupilAnswerInTest(3,"B");
                // followed by SetSpentTime(3,'01:05') in the content page.
                val script = "ShowPupilAnswerInTest(" + answerInfo.number + "," +
                        answerLiteral + ");\n" +
                        "SetSpentTime(" + answerInfo.number + ",'" +
                        (if (answerInfo.spentTime == 0L) "" else dataFormat.format(Date(answerInfo.spentTime))) + "')"
                contentFragment?.evaluateScript(script)
            }
        }
    }

    /**
     * Разбор описания ответа как JSON-значения и его запись в виде литерала для скрипта
     */
    private fun toScriptValue(text: String): String? {
        // Reads one JSON value, wraps it in a one-element array and strips the brackets, which
        // yields an escaped JSON literal: "B" stays "B" and 5 stays 5. Any parse error gives null.
        return try {
            val value = JSONTokener(text).nextValue()
            JSONArray().put(value).toString().removeSurrounding("[", "]")
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Загрузка данных по тестовой работы на СУ
     */
    fun loadTestingSystemPage() {
        currentStage?.let { stage ->
            val variantIndex = stage.selectedPupilVariant
            val pupilIndex = stage.selectedPupilIndex
            // Requires an allocation entry for the selected variant, or !! throws; the URL
            // combines the variant id with the selected pupil's user id.
            val variant = stage.allocation[variantIndex]!!
            val contact = variant[pupilIndex].contact
            // Отображение ответа ученика
            val selectedUserId = contact.userId
            val pageUri = getUserAnswersUrl(stage.getVariantId(variantIndex), selectedUserId)
            contentFragment?.openContent(ContentEntry.createUrlContentEntryForTest(pageUri), NavigationDirection.BACK, true)
        }
    }

    /**
     * Отображение статистики по тестовым вопросам
     */
    fun setupStatisticsList(stage: LessonStage) {
        // Does nothing without a context. Each run replaces the adapter, sends its pupil clicks to
        // PupilStatPreviewSaver, then draws the selected pupil's pie and loads the content.
        context?.let {
            childAdapter = PupilAdapter(ctx = it, stageAware = this).apply {
                onPupilClick = PupilStatPreviewSaver
            }
            rvChildList.adapter = childAdapter

            updatePupilPie(stage.selectedPupilVariant, stage.selectedPupilIndex)
            statisticsLoaded = true
            loadQuestionContent()
        }
    }

    override fun onDestroyView() {
        (activity as? BackNavigation)?.removeBackCallback(backArrowListener)
        super.onDestroyView()
    }

    /**
     * The colours are read from the application once, when the class is first initialised, and
     * shared by all instances.
     */
    companion object {
        /**
         * Цвет, использующийся для ответов верно
         */
        @JvmField
        val rightAnswerColor = AppComponentHolder.application().getColor(R.color.lesson_right_answer_color)

        /**
         * Цвет фона диаграммы (ответы не просмотрены)
         */
        @JvmField
        val notSeenAnswerColor = AppComponentHolder.application().getColor(R.color.lesson_not_seen_answer_color)

    }
}
