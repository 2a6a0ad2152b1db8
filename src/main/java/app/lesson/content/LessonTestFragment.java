/*
 * Pupil-side test screen built on TestContentFragment, with much of its behaviour split on
 * isTestingSystem(). buildResultsList and onResultsReady fill the inherited results list with one
 * TestAnswerResult per question, merging any answers restored from savedState. Navigation,
 * progress buttons, confirm and skip handling then index into that list through indexOfEntry.
 * Answers go to the presenter through sendAnswer, and start and completion reports go through
 * lrsReporter, with testFinished keeping the completion report from being sent twice. tickTimer
 * compares a deadline counter with the clock, writes the countdown into the activity's toolbar,
 * and finishes the test once the deadline passes.
 */
package app.lesson.content;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.auth.session.CommonUtilsKt;
import app.book.content.TestContentFragment;
import app.cache.factory.ReportManager;
import f.a.a.a.dialog.AnswerButton;
import app.session.init.AppComponentHolder;
import app.lesson.lifecycle.LessonStartParams;
import app.lesson.modal.EventDispatcher;
import f.a.a.a.n2.logging.CrashReporter;
import app.lesson.state.LessonSavedStateRepository;
import app.session2.TextBookProvider;
import app.session3.SessionManager;
import app.session2.TextBookProvider;
import xapi.statement.TestStatement;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.Profiles;
import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.testing_system.TestAnswerSender;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.TestAnswerResult;
import ru.talrilix.school.library.model.TestSavedState;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.muc.commands.TestControl;

/**
 * A Fragment of the Student Activity when the test is shown
 */
public final class LessonTestFragment extends TestContentFragment {
    /**
     * Looked up in onViewCreated. It is disabled whenever an answer is requested or verified, or
     * when the current question is already answered.
     */
    public Button skipButton;
    /**
     * Belongs to the hosting activity, not to this fragment's layout, and is found in
     * onViewCreated. It stays null when there is no activity at that moment, so every write to it
     * is null-checked.
     */
    public Toolbar toolbar;
    /**
     * Set by finishTest and never cleared in this class. Once true, tickTimer does nothing,
     * finishTest sends no second report, and onDestroy skips its report.
     */
    public boolean testFinished;
    /**
     * True when onResultsReady found every question already answered. In that case
     * hideProgressForUrl does not resume the timer.
     */
    public boolean answersRestored;
    /**
     * Prefix of the countdown title, loaded in onCreateView before tickTimer first uses it.
     */
    public String untilEndTitle;

    public ReportManager lrsReporter;
    public LessonStartParams testSettings;

    /**
     * When non-null, it makes buildResultsList return early (always in local mode, and in
     * testing-system mode once results is non-empty). onResultsReady also restores answers from
     * it.
     */
    public TestSavedState savedState;

    /**
     * Test control settings
     */
    public static TestControl testControl;

    @Override
    public View getRetryButton() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * @return content entry with the last answered question
     */
    public final ContentEntry getLastEntry() {
        ContentEntry result;
        // Returns the last element of results, which is the last item in list order and not
        // necessarily an answered question. When the list is null or empty, the state is reported
        // and firstTestEntry is returned instead.
        if (results == null || results.isEmpty()) {
            CrashReporter.reportMessage("test answers are not yet initialized", "IN_LESSON");
            result = firstTestEntry;
        } else {
            result = results.get(results.size() - 1).testEntry;
        }
        return result;
    }

    /**
     * Sends the test completion report to LRS
     */
    public final void sendTestStatistics() {
        // The completion report is sent only in testing-system mode.
        if(isTestingSystem()){
            Long startTime = testSettings.getStartTime();
            Long endTime = testSettings.getEndTime();
            Long specId = testSettings.getTeacherId();
            String specName = testSettings.getLessonTemplateName();
            Integer specUserId = testSettings.getMaxStudents();
            String grSubId = testSettings.getSubjectId();
            Integer proposalId = testSettings.getGrade();
            // The report is sent only if start time, end time, teacher id, template name and the
            // max-students value are all present. Subject id and grade may be null.
            if (startTime != null && endTime != null && specId != null && specName != null && specUserId != null) {
                // The final argument is false here, while onCreate sends the same report with true
                // at the start of the test.
                lrsReporter.sendTestReport(startTime,endTime,specId,specName, TestStatement.StartType.Lesson,grSubId,proposalId,specUserId, TestStatement.TestType.CONTROLTEST,false);
            } else {
                Tags.e("specId || specUserId || specProfileId || specName == null не формируем отчет о завершении теста в lrs", "LRS_STATISTICS");
            }
        }
    }

    /**
     * Sends the user's answer
     *
     * @param questionStatus Answer result
     */
    public final void sendAnswer(TestAnswerResult result, QuestionStatus questionStatus, boolean active) {
        //Only pupil sends answers
        UserProfile currentUser = TextBookProvider.getCurrentProfile();
        // Returns without sending unless the main session is logged in and the current profile
        // exists and is a pupil.
        if(!SessionManager.getMainSession().loggedIn || Objects.isNull(currentUser) || !currentUser.isPupil())
            return;

        // Locking on the LessonSavedStateRepository class object serializes this submission and
        // the elapsedTime reset with any other code that synchronizes on that class.
        synchronized (LessonSavedStateRepository.class) {
            ContentEntry entry = result.testEntry;
            String baseId = ContentEntry.convertLongToStringBaseId(entry.getBaseId());
            //drop the first 9 characters of the full path
            String fullPath = entry.getFullPathString().substring(9);
            // elapsedTime is the time counted since the last reset, so each answer carries only
            // the time spent since the previous send.
            presenter.submitAnswer(active, baseId, fullPath, LessonStageBookItem.PathType.PARAGRAPH, result.getTestInformation(), questionStatus,currentUser.getUserId(), elapsedTime);
            //Reset the counter after sending
            elapsedTime = 0;
        }
    }

    @Override
    public void onContentDisplayed2() {
        super.onContentDisplayed2();
    }

    @Override
    public void hideProgressForUrl(WebView view, String url) {
        super.hideProgressForUrl(view, url);

        // The steps below run only in testing-system mode, after the superclass has hidden the
        // progress indicator.
        if(!isTestingSystem()) return;

        int position = indexOfEntry(contentEntry);
        // A position of -1 means the displayed entry is not in results, so neither the timer nor
        // the confirm button is touched. Otherwise the timer resumes unless all answers were
        // restored, and the confirm button is refreshed for that question.
        if (position >= 0) {
            if (!answersRestored) {
                resumeTimer();
            }
            updateConfirmButton(results.get(position));
        }
    }

    @Override
    public void verifyAnswer() {
        if (webView != null) {
            // The page verifies the answer and locks its UI. The skip button is disabled so the
            // question cannot be skipped while verification is pending.
            webView.callJavascript("VerifyTestAnswerAndBlockUi(true);");
        }
        disableSkipButton();
    }

    @Override
    public AnswerButton createQuestionButton(LinearLayout.LayoutParams params, int number) {

        AnswerButton questionButton = super.createQuestionButton(params, number);
        questionButton.setBackgroundResource(R.drawable.question_button_selector);
        questionButton.setTextColor(getResources().getColorStateList(R.color.question_button_text_color_selector));
        // Clears any click listener on the number button, so tapping a question number does not
        // jump to that question.
        questionButton.setOnClickListener(null);
        return questionButton;
    }

    @Override
    public void setupProgress(int questionCount, int answeredCount, int correctCount, LinearLayout.LayoutParams layoutParams) {
        super.setupProgress(questionCount, answeredCount, correctCount, layoutParams);

        // With zero or one question, the default previous and next backgrounds are left in place.
        if(questionCount <= 1) return;

        nextButton.setBackgroundResource(R.drawable.question_next_button_green);
        prevButton.setBackgroundResource(R.drawable.question_prev_button_green);
    }

    @Override
    public ContentEntry findNextUnansweredEntry(ContentEntry startEntry, boolean savedStatesCheck) {

        if(!isTestingSystem()) return super.findNextUnansweredEntry(startEntry, savedStatesCheck);

        // With savedStatesCheck set, the position is the last saved answer's index (size - 1, so
        // -1 when the list is empty), or 0 when there is no saved state. Otherwise it is
        // startEntry's index. Example: 3 saved answers give position 2, so results[3] is returned.
        // If there is no later item, the result is null.
        int currentPosition = savedStatesCheck ? savedState != null ? savedState.getTestAnswers().size() - 1 : 0 : indexOfEntry(startEntry);
        ContentEntry result = null;
        if (savedStatesCheck && savedState == null) {
            result = firstTestEntry;
        } else if (currentPosition + 1 < results.size()) {
            result = results.get(currentPosition + 1).testEntry;
        }
        return result;
    }

    @Override
    public void requestUserAnswer() {
        disableSkipButton();
        if (webView != null) {
            webView.callJavascript("GetUserAnswerForAndroidAndBlockUi(true);");
        }
    }

    /**
     * Shows the finish dialog and then finishes the test. finishTest sends the completion report
     * only on its first call.
     */
    @Override
    public void closeTest() {
        disableSkipButton();
        showTestFinishDialog(false);
        finishTest();
    }

    /**
     * Marks the answered question buttons as completed and the button of the given entry as current
     */
    @Override
    public void updateProgressButtons(ContentEntry currentEntry) {
        // In testing-system mode, every question before the current one counts as answered.
        // Locally, each result's own isAnswered flag decides. Buttons are only ever set, never
        // cleared, and questionButtons must have at least as many items as results.
        boolean isRemote = isTestingSystem();
        int positionAnswer = indexOfEntry(currentEntry);
        for (int i = 0; i < results.size(); i++) {
            TestAnswerResult result = results.get(i);
            boolean isAnswer = isRemote ? i < positionAnswer : result.isAnswered();
            AnswerButton button = questionButtons.get(i);
            if (isAnswer) {
                button.setCompleted(true);
            }
            if (i == positionAnswer) {
                button.setCurrent(true);
            }
        }
    }

    /**
     * Fills the results list with one entry per test question
     */
    @Override
    public void buildResultsList() {
        TestSavedState state = savedState;
        // Returns early when a saved state exists and either the mode is local or results already
        // holds items.
        if (state != null && (!isTestingSystem() || !results.isEmpty())) {
            return;
        }

        boolean remote = false;
        int remoteStartIndex = 0;
        int count = 0;
        TestControl control = testControl;
        // Maps a question's full path string to the integer stored in each TestAnswerResult. A
        // missing map or a missing key gives 0.
        Map<String,Integer> minusOneCriterion = control.getBookItemsMap();
        Integer si;
        // With an active conduction, the question count is the attempt count, later questions are
        // URLs built from the conduction id, and the first question's value is forced to 0.
        if (presenter.isConductionActive()) {
            count = presenter.getTsQueryParamsManager().getAttemptCount();
            remoteStartIndex = presenter.getConductionId();
            remote = true;
            si = null;
        } else {
            // Locally, the count is the repository's word count for firstTestEntry. Without a
            // repository the count is 0, so only the first question is added.
            count = testRepository != null ? testRepository.getWordCount(firstTestEntry) : 0;
            si = minusOneCriterion == null || firstTestEntry == null ?
                    null :
                    minusOneCriterion.get(firstTestEntry.getFullPathString());
        }

        Integer answerIndex = si;
        TestAnswerResult firstResult = new TestAnswerResult(firstTestEntry, answerIndex != null ? answerIndex : 0);
        // The contains check relies on TestAnswerResult equality and keeps repeated calls from
        // adding duplicates.
        if (!results.contains(firstResult)) {
            results.add(firstResult);
        }

        ContentEntry nextEntry = firstTestEntry;
        // Starts at 1 because the first question was added above. Example: a count of 5 adds up to
        // 4 more, either as URLs for indices 1 to 4 or by walking getNextEntry. The loop stops at
        // the first null entry.
        for (int i = 1; i < count; i++) {
            nextEntry = remote ?
                    ContentEntry.createUrlContentEntryForTest(CommonUtilsKt.getControlTestUrl(remoteStartIndex, i)) :
                    testRepository.getNextEntry(nextEntry);
            if (nextEntry == null) {
                break;
            }
            Integer in = minusOneCriterion == null ?
                    null :
                    minusOneCriterion.get(nextEntry.getFullPathString());
            Integer index = in;
            TestAnswerResult result = new TestAnswerResult(nextEntry, index != null ? index : 0);
            if (!results.contains(result)){
                results.add(result);
            }
        }
    }

    @Override
    public void applyVerifyResult(int resultCode) {
        super.applyVerifyResult(resultCode);
        // The position is taken before goToNextQuestion moves on, so the answer sent is the one
        // for the question just verified.
        int position = indexOfEntry(contentEntry);
        if (position >= 0) {
            goToNextQuestion(false);
            if (TextBookProvider.getInstance().hasUserType(Profiles.UserType.PUPIL)) {
                TestAnswerResult result = results.get(position);
                sendAnswer(result, result.getResultType(), false);
            }
        }
    }


    @Override
    public void onAnswerUpdated(TestAnswerResult answerResult, boolean checked) {
        // Only answers marked as checked are submitted, and they are submitted as inactive.
        if (checked) {
            sendAnswer(answerResult, answerResult.getResultType(), false);
        }
    }

    @Override
    public Set<EventDispatcher.EventType> getNotificationTypes() {
        // Adds room join and leave events to whatever set the superclass subscribes to.
        Set<EventDispatcher.EventType> result = CommonUtilsKt.toHashSet(EventDispatcher.EventType.JABBER_USER_LEFT_ROOM, EventDispatcher.EventType.JABBER_USER_ENTERED_ROOM);
        result.addAll(super.getNotificationTypes());
        return result;
    }

    /**
     * Restores the answers from the saved state and opens the question to continue with
     */
    @Override
    public void onResultsReady() {
        boolean restored = false;
        if (this.savedState != null) {
            List<String> answers = this.savedState.getTestAnswers();
            TestControl control = testControl;
            Map<String,Integer> bookItemsMap = control.getBookItemsMap();

            Tags.d("Восстанавливаем стек ссылок и ответы ученика", "IN_LESSON", "LESSON_SAVED_STATE");

            // With no saved answers, the list is rebuilt, subject to buildResultsList's own early
            // return.
            if (answers.size() == 0) {
                //No saved answers: fill the result list from scratch
                buildResultsList();
            }

            // Locally, each saved string is parsed as a JSON TestAnswer. Strings that fail to
            // parse, or contain a bad number, are logged and skipped, so results can end up
            // shorter than the saved list.
            if (!isTestingSystem()) {
                for (String answerStr : answers) {
                    TestAnswerResult answer = null;
                    try {
                        TestAnswer testAnswer = MUCCommandHandler.Companion.getMapper().readValue(answerStr, TestAnswer.class);
                        Integer n = bookItemsMap.get(testAnswer.getPath());
                        answer = new TestAnswerResult(testAnswer, n != null ? n : 0);
                        Tags.d("Восстановленный ответ: " + answer, "IN_LESSON", "LESSON_SAVED_STATE");
                        results.add(answer);
                    } catch (IOException | NumberFormatException e) {
                        Log.e("LESSON_SAVED_STATE", "Не удалось восстановить TestAnswerResult из TestAnswer", e);
                    }
                }

                // The test counts as restored when results has exactly as many items as the
                // repository has questions. Example: 5 questions and 5 parsed answers give
                // restored = true.
                int totalAnswers = testRepository.getWordCount(firstTestEntry);
                restored = totalAnswers == results.size();
                if (restored) {
                    Tags.d("При восстановлении состояния теста обнаружили, что все вопросы уже в статусе \"Отвечено\"", "IN_LESSON");
                } else {
                    Tags.d("Заполняем остальные вопросы дефолтом", "IN_LESSON","LESSON_SAVED_STATE");

                    // Walks the repository from firstTestEntry once per question and appends a
                    // default (0-valued) result for each question that has no equal item yet.
                    // Restored answers therefore come first, and the defaults follow in repository
                    // order.
                    int idx = 0;
                    ContentEntry currentEntry = firstTestEntry;

                    while (idx < totalAnswers) {
                        if (currentEntry == null) {
                            Tags.e("Нет следующей ссылки, хотя должна быть.", "IN_LESSON", "LESSON_SAVED_STATE");
                        } else {
                            Integer index = control.getBookItemsMap().get(currentEntry.getFullPathString());
                            TestAnswerResult result = new TestAnswerResult(currentEntry, index != null ? index : 0);
                            if (results.contains(result)){
                                Tags.d("Ответ на вопрос " + currentEntry + " уже есть, не добавляем.", "IN_LESSON", "LESSON_SAVED_STATE");
                            } else {
                                Tags.d("Добавляем дефолт для вопроса: " + currentEntry, "IN_LESSON", "LESSON_SAVED_STATE");
                                results.add(result);
                            }
                        }

                        currentEntry = testRepository.getNextEntry(currentEntry);
                        idx++;
                    }
                }
            } else {
                // In testing-system mode, restoring only compares the saved answer count with the
                // attempt count. results is not filled here.
                restored = answers.size() == presenter.getTsQueryParamsManager().getAttemptCount();
            }
        }

        answersRestored = restored;

        // A fully restored test opens its last entry. Otherwise it opens the first question when
        // nothing was saved, or the question after the last saved answer, falling back to the last
        // entry when there is none.
        if (restored) {
            contentEntry = getLastEntry();
        } else {
            ContentEntry nextUnansweredEntry = null;
            if (savedState == null || savedState.getTestAnswers().size() == 0) {
                nextUnansweredEntry = firstTestEntry;
            } else {
                nextUnansweredEntry = findNextUnansweredEntry(contentEntry, true);
            }
            contentEntry = nextUnansweredEntry != null ? nextUnansweredEntry : getLastEntry();
        }

        // Content is opened here only when a saved state exists; without one, contentEntry is only
        // assigned. For a restored test, the timer is updated and a LessonRefreshTask is queued on
        // timerView.
        if (this.savedState != null) {
            openContent(contentEntry);
            if (restored) {
                updateTimer();
                timerView.post(new LessonRefreshTask(this));
            }
        }
    }

    @Override
    public void showResultsDialog() {
        // No results dialog is shown. The test is only marked finished, sending the completion
        // report once.
        finishTest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both dependencies come from the app component before super.onCreate runs.
        testSettings = AppComponentHolder.getComponent().getAnalyticsComponent();
        lrsReporter = AppComponentHolder.getComponent().getFormComponent();
        super.onCreate(savedInstanceState);

        // The start report is sent only on a fresh creation, so recreating the fragment from a
        // saved instance state does not repeat it.
        if (savedInstanceState == null && isTestingSystem()) {
            Long startTime = testSettings.getStartTime();
            Long endTime = testSettings.getEndTime();
            Long specId = testSettings.getTeacherId();
            String specName = testSettings.getLessonTemplateName();
            Integer specUserId = testSettings.getMaxStudents();
            String grSubId = testSettings.getSubjectId();
            Integer proposalId = testSettings.getGrade();
            if (startTime != null && endTime != null && specId != null && specName != null && specUserId != null) {
                lrsReporter.sendTestReport(startTime,endTime,specId,specName, TestStatement.StartType.Lesson,grSubId,proposalId,specUserId, TestStatement.TestType.CONTROLTEST,true);
            } else {
                Tags.e("specId || specUserId || specProfileId || specName == null не формируем отчет о старте теста в lrs", "LRS_STATISTICS");
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.student_test, menu);
    }

    @SuppressLint({"SimpleDateFormat", "NewApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        Log.d("TestFragmentForActivity", "OnCreate");
        View view = inflater.inflate(R.layout.pupil_lesson_test_content_fragment, container, false);
        // The timer view is hidden because the countdown is written into the toolbar title
        // instead. The close button is hidden too.
        timerView = (TextView) view.findViewById(R.id.tv_test_timer);
        timerView.setVisibility(View.GONE);
        view.findViewById(R.id.ib_test_close).setVisibility(View.GONE);
        pendingInit = false;

        untilEndTitle = getResources().getString(R.string.until_the_end_of_the_test);
        // Before onViewCreated has found the toolbar, this block is skipped and the first title
        // comes from tickTimer. With the timer shown, the title shows the full control time;
        // otherwise it shows the lesson_run string.
        if (toolbar != null) {
            TestControl control = testControl;
            String title = control.isShowTimer() ?
                    untilEndTitle + " " + formatTime(control.getTime()) :
                    getResources().getString(R.string.lesson_run);
            toolbar.setTitle(title);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Activity activity = getActivity();
        // The completion report is sent on destroy only when the activity is gone or finishing and
        // finishTest has not already reported. A view being recreated under a live activity sends
        // nothing.
        if ((activity == null || activity.isFinishing()) && !testFinished){
            sendTestStatistics();
        }
    }

    /**
     * The countdown is based on a fixed deadline, and this class never pauses it.
     */
    @Override
    public void pauseTimer() {
        // no-op
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown written into the lesson's toolbar goes with the test (on a tablet the lesson writes no title of its own).
        if (toolbar != null) toolbar.setTitle("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must contain button_skip; the lookup is not null-checked.
        skipButton = (Button) view.findViewById(R.id.button_skip);
        skipButton.setOnClickListener(new SkipClickListener());
        skipButton.setVisibility(View.VISIBLE);

        Activity activity = getActivity();
        if (activity != null) {
            toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_refresh) {
            refresh();
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void updateConfirmButton(TestAnswerResult currentItem) {
        // The confirm text is reset on every call. Once every question is answered, the button is
        // switched to closing the test.
        super.updateConfirmButton(currentItem);
        confirmButton.setText(R.string.confirm_test);

        if (isAllAnswered()) {
            confirmButton.setOnClickListener(closeTestListener);
            confirmButton.setText(R.string.close_test);
        }

        // The skip button is re-enabled for an unanswered question. An answered one disables it,
        // and if it was the last unanswered question the test is closed at once.
        skipButton.setEnabled(true);

        if (currentItem.isAnswered()) {
            disableSkipButton();
            if (isAllAnswered()) {
                closeTest();
                skipButton.setEnabled(false);
            }
        }
    }

    @Override
    public void tickTimer() {
        // No countdown updates or superclass ticks happen after the test is finished.
        if (testFinished) {
            return;
        }
        if (getActivity() != null) {
            // The counter's value is an absolute deadline in epoch milliseconds, compared with
            // System.currentTimeMillis(). Example: a deadline 90,000 ms ahead shows "01:30".
            long finish = ((Number) presenter.getBookContentInteractor().getLessonTestInteractor().getCounter().getCurrentValue()).longValue();
            long now = System.currentTimeMillis();
            if (finish <= now) {
                super.tickTimer();
                Tags.d(new StringBuilder().append("Finishing test, time is elapsed (").append(finish).append(" <= ").append(now).append(")").toString(), "IN_LESSON");
                finishTest();
            } else if (testControl.isShowTimer()) {
                if (toolbar != null) {
                    toolbar.setTitle(untilEndTitle + " " + formatTime(finish - now));
                }
            } else if (toolbar != null) {
                toolbar.setTitle(R.string.lesson_run);
            }
        }
        super.tickTimer();
    }

    public final void disableSkipButton() {
        skipButton.setEnabled(false);
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void finishTest() {
        // Only the first call sends the report, because the flag is set only afterwards.
        if (!testFinished)
            sendTestStatistics();
        testFinished = true;
        Tags.d(new StringBuilder().append("isTestFinished = ").append(testFinished).append(";").toString(), "IN_LESSON");
    }

    public final String formatTime(long time) {
        // 3,600,000 ms is one hour. From one hour up, the format is HH:mm:ss (3,725,000 ms gives
        // "01:02:05"). Below that it is mm:ss (90,000 ms gives "01:30").
        if (time >= 3600000L) {
            return org.apache.commons.lang3.time.DurationFormatUtils.formatDuration(time, "HH:mm:ss");
        }
        return org.apache.commons.lang3.time.DurationFormatUtils.formatDuration(time, "mm:ss");
    }

    /**
     * Skips the current question. In testing-system mode, a null answer for the current index is
     * sent asynchronously under the conduction id. Locally, the question is marked MISSED and the
     * page is asked for the answer.
     */
    public class SkipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(isTestingSystem()) {
                Contact profile = TextBookProvider.getCurrentProfile();
                if(profile == null){
                    CrashReporter.reportMessage("User cannot be null here", "TESTING_SYSTEM");
                    return;
                }
                int questionNumber = getCurrentIndex();
                new TestAnswerSender(SessionManager.getMainSession()).sendTestAnswerAsync(
                        profile.getProfileId(),
                        presenter.getConductionId(),
                        questionNumber,
                        null
                );
            } else {
                int position = indexOfEntry(contentEntry);
                // The range check keeps a position of -1, or one past the list, from touching
                // results; such a case is only logged.
                if (position < results.size() && position >= 0) {
                    results.get(position).setResultType(QuestionStatus.MISSED);
                } else {
                    Log.d("DevTester", "!ERROR! Wrong custion position determed");
                }

                disableSkipButton();
                // Uses the same page call as requestUserAnswer, so the missed question goes
                // through the normal answer flow.
                if (webView != null) {
                    webView.callJavascript("GetUserAnswerForAndroidAndBlockUi(true);");
                }
            }
        }
    }

}
