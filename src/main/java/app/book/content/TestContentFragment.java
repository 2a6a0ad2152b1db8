/*
 * Runs a book test inside a content web view and keeps one TestAnswerResult per question in
 * results, in the order the entries follow firstTestEntry; questionButtons holds the numbered
 * buttons at the same indexes. onViewCreated moves the opened entry to its first question, builds
 * or restores results, the timer fields and tasks, and builds the paged button row before calling
 * the base setup. JavaScript in the page calls back through the @JavascriptInterface methods
 * (testVerify, onGetUserAnswer, onSaveAnswers), which update results and move to the next
 * question; the confirm button's listener is swapped by updateConfirmButton to match the current
 * question's state. When presenter.isConductionActive() is true, buttons are marked by position
 * rather than by answer, answers go through TestAnswerCallback, and handleNotification advances
 * only after the server confirms the send. A Handler-driven tick adds elapsed wall-clock time to
 * timeSpent once a second until timerPaused stops it.
 */
package app.book.content;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import app.auth.session.CommonUtilsKt;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.book.JsBridgeMarker;
import app.model.info.ExamContentInfo;
import app.lesson.modal.DateFormats;
import app.lesson.modal.UiUtils;
import app.lesson.modal.EventDispatcher.EventType;
import f.a.a.a.n2.logging.CrashReporter;
import app.core.App;
import app.di.context.FontPreferences;
import app.di2.AppComponent;
import app.di2.JournalCommentComponent;
import f.a.a.a.dialog.AnswerButton;
import f.a.a.a.dialog.ClickListenerWrapper;
import app.session2.TextBookProvider;
import app.test.dialog.MessageDialogFragment;
import app.test.dialog.TestFinishedDialog;
import app.test.dialog.TestResultsDialog;
import app.test.dialog.TextbookEditDialog;
import kotlin.Pair;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.queue.RequestQueue;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.fragments.ContentWebView;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;
import ru.talrilix.school.library.book_content.presenter.BookContentPresenter;
import ru.talrilix.school.library.common.android.activity.FragmentContainerActivity;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.TestAnswerResult;
import ru.talrilix.school.library.model.TestAttempt;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.widget.QuestionsLinearLayout;

@JsBridgeMarker.JsBridgeName("autoSaveAnswers")
public class TestContentFragment extends BookContentFragment {
    public static final int ZERO_INDEX = 0;

    public Button nextButton, prevButton;
    public Button confirmButton;
    /**
     * Formats timeSpent as a Date, so only minutes and seconds are shown; in a time zone with a
     * whole-hour offset, 3,725,000 ms (1 h 2 min 5 s) displays as 02:05.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", DateFormats.russianLocale);
    public InputMethodManager inputMethodManager;

    public TextBook textBook;
    public QuestionsLinearLayout questionsLayout;
    public ContentEntry firstTestEntry;
    public BookContentProvider testRepository;
    /**
     * Button i stands for results.get(i); setupProgress appends to this list, so onViewCreated
     * clears it before the row is rebuilt.
     */
    public final List<AnswerButton> questionButtons = new ArrayList<>();
    /**
     * The four listeners are created once and reused; updateConfirmButton attaches whichever one
     * fits the current question's state.
     */
    public final ConfirmAnswerListener confirmAnswerListener = new ConfirmAnswerListener();
    public final CloseTestListener closeTestListener = new CloseTestListener();
    public final VerifyAnswerListener verifyAnswerListener = new VerifyAnswerListener();
    public final NextQuestionListener nextQuestionListener = new NextQuestionListener();
    /**
     * Assigned in readArguments; its exam and needCheck flags choose the JavaScript calls, the
     * confirm button label and how results are graded.
     */
    public ExamContentInfo testInfo = null;
    /**
     * One Task is added in applyVerifyResult for each verification made while the question still
     * reports unanswered, scored 100 or 0.
     */
    public ArrayList<TestAttempt.Task> tasks;
    /**
     * Built by buildResultsList or restored from saved state; indexOfEntry finds a question's slot
     * here by a linear equals scan.
     */
    public ArrayList<TestAnswerResult> results;
    public TextView timerView;
    /**
     * Total milliseconds spent; updateTimer adds the span since timerStart on every tick.
     */
    public long timeSpent = 0;
    /**
     * Wall-clock milliseconds of the last accounting point; -1 before onViewCreated sets it and
     * after a retry from the results dialog, in which case onContentDisplayed2 neither updates
     * progress nor resumes the timer.
     */
    public long timerStart = -1;
    /**
     * Time on the current question only; openEntry resets it to 0 and updateTimer grows it
     * alongside timeSpent.
     */
    public long elapsedTime;
    /**
     * индикатор анимации
     */
    public boolean layoutAnimating;
    /**
     * While true, tickTimer returns without rescheduling itself, so the tick loop ends;
     * resumeTimer moves timerStart to now so the paused span is not counted.
     */
    public boolean timerPaused;
    public boolean pendingInit;
    /**
     * Выделение завершено действием из меню
     */
    public boolean selectionActionDone;
    /**
     * Количество вопросов, помещающихся на одном экране
     */
    public int questionsPerPage;
    /**
     * Номер текущей страницы индикатора заданий
     */
    public int currentPage = 0;
    /**
     * Индикатор заданий
     */
    public View questionsProgressView = null;

    /**
     * Found in onViewCreated and handed to the base class through getRetryButton.
     */
    public View retryButton;

    /**
     * Holds the fragment whose contextual action bar ActionModeCloseHandler changes.
     */
    public static final class PageSliderHandlerHolder {
        public final TestContentFragment fragment;

        public PageSliderHandlerHolder(TestContentFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Installed on the web view in onViewCreated to drive text selection inside the page through
     * JavaScript calls.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        public Handler handler;
        public Handler.Callback callback;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Reset on every new action mode so onDestroyActionMode clears the page selection only
            // when a menu item ended the mode.
            selectionActionDone = false;
            // A new Handler and callback are made for each action mode, each holding this fragment
            // through PageSliderHandlerHolder.
            callback = new ActionModeCloseHandler(new PageSliderHandlerHolder(TestContentFragment.this));
            handler = new Handler(callback);
            // A delayed message, 50 ms after the action mode is created, is handled by the
            // ActionModeCloseHandler callback.
            handler.sendEmptyMessageDelayed(1, 50);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (webView != null) {
                // Each JavaScript call checks webView separately because the view may be gone
                // while the action mode is still alive.
                webView.callJavascript("makeSelectable('selection')");
            }
            if (webView != null) {
                webView.callJavascript("setTimeout(function(){updateSelection(),100})");
            }
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Set before finishing the mode, because finishing leads to onDestroyActionMode, which
            // reads this flag to clear the page selection.
            selectionActionDone = true;
            if (webView != null) {
                if (webView.actionMode != null) {
                    webView.actionMode.finish();
                }
                webView.clearFocus();
            }

            // Returning false reports the click as not handled by this callback.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Dismissing the mode any other way leaves the page's selection in place.
            if (selectionActionDone) {
                if (webView != null) {
                    webView.callJavascript("clearWebViewSelection()");
                }
            }
        }
    };

    /**
     * Created with the looper of the thread that builds the fragment and used only to run
     * timerTick.
     */
    public final Handler handler2 = new Handler();

    /**
     * Kept as one Runnable instance so removeCallbacks in fadeOutIfAttached and onDestroy can
     * match what was posted.
     */
    public final Runnable timerTick = this::tickTimer;

    /**
     * Set by closeTest; while false, leaving the content first asks the user to confirm finishing
     * the test.
     */
    public boolean testClosed = false;
    /**
     * The entry the fragment was opened with, before onViewCreated moves contentEntry to the first
     * question; getContentEntry returns this one.
     */
    public ContentEntry originalEntry = null;


    @Override
    public View getRetryButton() {
        return retryButton;
    }


    @Override
    public void setupWebView() {
        super.setupWebView();
        webView.setOnTouchListener(NoOpTouchListener.INSTANCE);
    }

    /**
     * While the test is open, shows a non-cancelable Yes/No dialog whose buttons run
     * DialogConfirmAction (with this fragment and afterFade) or DialogDismissAction (with
     * afterFade); once closed, stops the tick loop and runs afterFade at once. Nothing happens
     * when the fragment is detached.
     */
    @Override
    public void fadeOutIfAttached(@Nullable HistoryAction afterFade) {
        if (getActivity() == null) {
            return;
        }
        if (!testClosed) {
            FragmentActivity activity = getActivity();
            if ( activity != null ) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
                // Non-cancelable, so only the Yes or No button ends the dialog.
                builder.setCancelable(false);

                DialogConfirmAction confirmAction = new DialogConfirmAction(this,
                        afterFade);
                builder.setPositiveButton(R.string.yes, new ClickListenerWrapper(confirmAction));
                DialogDismissAction dismissAction = new DialogDismissAction(afterFade);
                builder.setNegativeButton(R.string.no, new ClickListenerWrapper(dismissAction));
                builder.setMessage(R.string.finish_test);
                // If creating or showing the dialog throws, the error is logged and afterFade is
                // not run on this path.
                try {
                    builder.create().show();
                } catch (Exception e) {
                    Tags.e("Не удалось показать диалоговое окно", e, "APP");
                }
            }
        } else {
            // Stops the pending tick before leaving so it does not keep running after the test is
            // gone.
            handler2.removeCallbacks(timerTick);
            if (afterFade != null) {
                afterFade.execute();
            }
        }
    }

    @Override
    public void onContentBuildError(ContentFileParams fileParams) {
        final View waiter = getActivity().findViewById(R.id.load_waiter);
        if (waiter != null) {
            waiter.setAlpha(0);
        }
        String message = "Не удалось запустить " + fileParams.getEntry().getTitle();
        UiUtils.showMessage(message);
    }

    @Override
    public void onContentDisplayed2() {
        int index = indexOfEntry(contentEntry);
        if (index >= 0) {
            final TestAnswerResult testAnswerResult = results.get(index);
            updateConfirmButton(testAnswerResult);
            final boolean answered = testAnswerResult.isAnswered();
            if (answered) {
                evaluateJs("SetUserAnserForShow(" + testAnswerResult.getTestInformation() +
                        (testInfo.exam ? ", false); " : ", true); "));
            } else if (testAnswerResult.getTestInformation() != null) {
                evaluateJs("SetAllUserAnswers(" + testAnswerResult.getTestInformation() + ");");
            }
        }
        if (index >= 0) {
            updateConfirmButton(results.get(index));
        }
        // timerStart is -1 only before setup and after a retry, and in that state the progress row
        // and timer are left alone here.
        if (timerStart != -1) {
            updateProgressForEntry(contentEntry);
            resumeTimer();
        }
        super.onContentDisplayed2();
    }

    @Override
    public void onContentStart2() {
        if (getActivity() != null) {
            updateProgressForEntry(contentEntry);
        }
        super.onContentStart2();
    }

    @Override
    public void readArguments(Bundle arguments) {
        super.readArguments(arguments);
        final TextBookProvider textBookProvider = TextBookProvider.getInstance();
        textBook = textBookProvider.findBookByComponentId(contentEntry.getBaseId());
        testInfo = (ExamContentInfo) contentInfo;

        Tags.d("takeArguments. TextBook result: " + textBook, "TEST");
        Tags.d("takeArguments. Content entry base id: " + contentEntry.getBaseId(), "TEST");
        Tags.d("takeArguments. TestInfo result: " + testInfo, "TEST");
    }

    /**
     * Scans every result; returns true for an empty list because nothing marks it false.
     */
    public boolean isAllAnswered() {
        boolean result = true;
        for (TestAnswerResult r : results) {
            if (!r.isAnswered()) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Subtracts the two arrow buttons (test_buttons_size each) from the row width, divides by one
     * button's width with margins, then clamps to at least 1 and at most elementsCount. Example:
     * viewWidth 1000, arrows 60 each, buttonWidth 80 gives 880 / 80 = 11, clamped to 8 when there
     * are 8 questions. A width of 0 before layout gives one per page, and elementsCount 0 leaves
     * 0.
     */
    public final void calculatePageSize(int viewWidth, int buttonWidth, int elementsCount) {
        int widthWithoutBorders = viewWidth
                - getResources().getDimensionPixelSize(R.dimen.test_buttons_size) * 2; /*ширина левой и правой кнопки*/

        questionsPerPage = widthWithoutBorders / buttonWidth;

        if (questionsPerPage <= 0) {
            questionsPerPage = 1;
        }

        if (questionsPerPage > elementsCount) {
            questionsPerPage = elementsCount;
        }
    }

    /**
     * Проверяет ответ
     */
    public void verifyAnswer() {
        // In an exam the page only checks the answer and locks its UI; otherwise ShowColorAnswer
        // is also called to colour the answer.
        String js;
        if (testInfo.exam) {
            js = "VerifyTestAnswerAndBlockUi(true);";
        } else {
            js = "VerifyTestAnswerAndBlockUi(true);" + " ShowColorAnswer();";
        }
        evaluateJs(js);
    }

    /**
     * Labels the button with its 1-based number and attaches a TestItemClickListener bound to this
     * fragment and the button; on phones padding is removed so the number fits the fixed-size
     * button.
     */
    public AnswerButton createQuestionButton(LinearLayout.LayoutParams buttonParams, int index) {
        AnswerButton btn = new AnswerButton(getActivity());

        btn.setLayoutParams(buttonParams);
        btn.setBackgroundResource(R.drawable.question_button_selector_from_book);

        btn.setTextColor(getResources().getColorStateList(R.color.question_button_from_book_text_color_selector));

        if (!UiUtils.isTablet()) {
            btn.setPadding(0, 0, 0, 0);
        }

        btn.setText(String.valueOf(index + 1));

        btn.setGravity(Gravity.CENTER);
        btn.setOnClickListener(new TestItemClickListener(this, btn));
        return btn;
    }

    /**
     * Creates one button per question and stores them in questionButtons, but does not add them to
     * questionsLayout; the arrows get PageStepClickListener (previous) and AttemptClickListener
     * (next), both given elementsCount.
     */
    public void setupProgress(int elementsCount,
                              int viewWidth, int buttonWidth,
                              LinearLayout.LayoutParams buttonParams) {

        // With zero or one question no buttons are created, so questionButtons stays empty and
        // updateProgressForEntry skips updateProgressButtons.
        if (elementsCount <= 1) {
            questionsProgressView.setVisibility(View.GONE);
            return;
        }

        questionsProgressView.setVisibility(View.VISIBLE);
        calculatePageSize(viewWidth, buttonWidth, elementsCount);

        // Existing children are removed before the new LayoutTransition is set, and its listener
        // keeps layoutAnimating true while any child transition runs.
        questionsLayout.removeAllViews();
        LayoutTransition lt = new LayoutTransition();
        questionsLayout.setLayoutTransition(lt);
        lt.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                layoutAnimating = true;
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                layoutAnimating = false;
            }
        });

        nextButton.setBackgroundResource(R.drawable.question_next_button);
        prevButton.setBackgroundResource(R.drawable.question_prev_button);

        prevButton.setOnClickListener(new PageStepClickListener(this, elementsCount));
        nextButton.setOnClickListener(new AttemptClickListener(this, elementsCount));

        // questionsPerPage is clamped to at most elementsCount, so both arrows start out
        // INVISIBLE only when every question fits on one page.
        int navigationButtonVisibility = questionsPerPage >= elementsCount ?
                View.INVISIBLE : View.VISIBLE;
        nextButton.setVisibility(navigationButtonVisibility);
        prevButton.setVisibility(navigationButtonVisibility);

        for (int i = 0; i < elementsCount; i++) {
            questionButtons.add(createQuestionButton(buttonParams, i));
        }

        // Enables the arrows for currentPage as it stands, which starts at 0.
        updateNavigationButtons(elementsCount);
    }

    /**
     * Возвращает следующий непройденный тест, начиная с текущей
     *
     * @return Null если непройденных вопросов нет или запись не найдена
     */
    public ContentEntry findNextUnansweredEntry(ContentEntry fromEntry, boolean onlyNext) {
        int currentIndex = indexOfEntry(fromEntry);
        if (currentIndex < 0) {
            return null;
        }
        /* Идем вперед */
        for (int i = currentIndex; i < results.size(); i++) {
            final TestAnswerResult r = results.get(i);
            if (r != null && !r.isAnswered()) {
                return r.testEntry;
            }
        }
        /* Не нашли идем с начала */
        for (int i = 0; i < currentIndex; i++) {
            final TestAnswerResult r = results.get(i);
            if (r != null && !r.isAnswered()) {
                return r.testEntry;
            }
        }
        /* нет непройденных */
        return null;
    }

    public int getCurrentIndex() {
        return indexOfEntry(contentEntry);
    }

    /**
     * Returns the first index whose testEntry equals the argument, or -1 when none does, including
     * when results is empty.
     */
    public int indexOfEntry(ContentEntry entry) {
        int i = 0;
        for (TestAnswerResult result : results) {
            if (result.testEntry.equals(entry)) {
                return i;
            }
            i++;
        }
        return -1;
    }


    /**
     * Empty hook called from onGetUserAnswer after the answer is stored; a subclass can override
     * it.
     */
    public void onAnswerUpdated(TestAnswerResult testAnswerResult, boolean lastInTest) {

    }

    /**
     * Empty hook called in onViewCreated once results is built or restored.
     */
    public void onResultsReady() {
    }

    /**
     * Сохраняет текущий ответ
     */
    public void requestUserAnswer() {
        // Does nothing when the web view is gone.
        if (webView != null) {
            webView.callJavascript("GetUserAnswerForAndroidAndBlockUi(true);");
        }
    }

    /**
     * testClosed is set first, so a later fadeOutIfAttached skips its confirmation dialog; the
     * confirm button is disabled before the results screen opens.
     */
    public void closeTest() {
        testClosed = true;
        Tags.d("Закрываем тест", new Throwable(), "LESSON_LIFECYCLE", "IN_LESSON");
        setConfirmEnabled(false);

        showResultsDialog();
    }

    public void updateProgressButtons(ContentEntry entry) {
        // In exam mode buttons are only set completed or current and no other state is applied;
        // outside exam mode each button gets exactly one state.
        if (testInfo.exam) {
            final boolean testingSys = isTestingSystem();

            final int index = indexOfEntry(entry);

            for (int i = 0; i < results.size() && i < questionButtons.size(); i++) {
                TestAnswerResult r = results.get(i);

                // In a conducted session, a button counts as completed if it comes before the
                // current index, not by its answered flag. The current question's button is
                // marked current.
                if ((testingSys) ? (i < index) : (r.isAnswered())) {
                    questionButtons.get(i).setCompleted(true);
                }

                // When the entry is not found, index is -1, so no button is marked current.
                if (i == index) {
                    questionButtons.get(i).setCurrent(true);
                }
            }
        } else {
            /*
             * Применяем новые классы
             */
            for (int i = 0; i < results.size() && i < questionButtons.size(); i++) {
                AnswerButton btn = questionButtons.get(i);
                // The current question wins over its result; answered buttons take their colour
                // from the result status.
                if (indexOfEntry(entry) == i) {
                    btn.setCurrent(true);
                } else if (results.get(i).isAnswered()) {
                    final QuestionStatus resultType = results.get(i).getResultType();
                    switch (resultType) {
                        case CORRECT:
                            btn.setRight(true);
                            break;
                        case INCORRECT:
                            btn.setWrong(true);
                            break;
                        case MISSED:
                        case NOT_CHECKED:
                            btn.setNotChecked(true);
                            break;
                        default:
                            // Statuses other than these four stop here with an exception.
                            throw new IllegalArgumentException(String.format("unexpected " +
                                    "test result type value: %s", resultType));
                    }
                } else {
                    btn.setUncompleted(true);
                }
            }
        }
    }

    /**
     * Asks the repository for the question count via getWordCount(firstTestEntry), then walks
     * getNextEntry count - 1 times, adding a result for each entry found. Once getNextEntry
     * returns null no more results are added, so with a count of 3 and no entry after the first,
     * results holds one item. Without a repository, or a count below 1, results stays empty.
     */
    public void buildResultsList() {
        int testEntriesCount;
        testEntriesCount = testRepository != null ? testRepository.getWordCount(firstTestEntry) : 0;

        results = new ArrayList<>();
        if (testEntriesCount < 1) {
            return;
        }

        results.add(new TestAnswerResult(firstTestEntry, -1));
        ContentEntry currentEntry = firstTestEntry;

        for (int i = 1; i < testEntriesCount; i++) {
            if (currentEntry != null) {
                currentEntry = testRepository.getNextEntry(currentEntry);
            }
            if (currentEntry != null) {
                results.add(new TestAnswerResult(currentEntry, -1));
            }
        }
    }

    public boolean isTestingSystem() {
        return presenter.isConductionActive();
    }

    /**
     * Переходит на следующий вопрос теста в UI-потоке
     */
    public void goToNextQuestion(boolean fromThread) {
        // Needs the fragment to be attached, since getActivity() is dereferenced;
        // NextQuestionRunnable receives fromThread.
        getActivity().runOnUiThread(new NextQuestionRunnable(this, fromThread));
    }

    @Override
    @JavascriptInterface
    public void getComponents() {
        // Called from the page's JavaScript; opens the textbook edit dialog for textBook, which
        // readArguments must have found.
        TextbookEditDialog textbookEditDialog = TextbookEditDialog.newInstance(textBook.getId());
        textbookEditDialog.show(getActivity().getSupportFragmentManager(), TextbookEditDialog.TAG);
    }

    /**
     * Hides the keyboard and the content, shows the spinner unless the entry belongs to a
     * conducted session, opens the entry and repaints the progress row. elapsedTime restarts at 0,
     * and the timer is resumed only for a question in results that is not yet answered.
     */
    public final void openEntry(ContentEntry entry) {
        final IBinder windowToken = getActivity().getWindow().getDecorView().getRootView()
                .getWindowToken();
        inputMethodManager.hideSoftInputFromInputMethod(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        hideContentView();
        if (!entry.isTestingSystem()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        openContent(entry);
        updateProgressForEntry(entry);

        elapsedTime = 0;
        int index = indexOfEntry(entry);
        if (index < 0) {
            return;
        }
        final TestAnswerResult testAnswerResult = results.get(index);
        if (!testAnswerResult.isAnswered()) {
            resumeTimer();
        }
    }

    /**
     * Reached on the UI thread from testVerify. A Task is added only while the result still
     * reports unanswered; MISSED results keep their status, needCheck grades NOT_CHECKED,
     * otherwise result > 0 grades CORRECT. Example: result 1 with needCheck false gives CORRECT
     * and a Task of 100, then the confirm button is relabelled.
     */
    public void applyVerifyResult(int result) {
        int index = indexOfEntry(contentEntry);
        if (index >= 0) {
            TestAnswerResult testAnswerResult = results.get(index);
            if (!testAnswerResult.isAnswered()) {
                tasks.add(new TestAttempt.Task(result > 0 ? 100f : 0f));
            }

            if (testAnswerResult.getResultType() != QuestionStatus.MISSED) {
                if (testInfo.needCheck) {
                    testAnswerResult.setResultType(QuestionStatus.NOT_CHECKED);
                } else {
                    testAnswerResult.setResultType(result > 0 ? QuestionStatus.CORRECT :
                            QuestionStatus.INCORRECT);
                }
            }
            updateConfirmButton(testAnswerResult);
        }
    }

    public void pauseTimer() {
        // Only sets the flag, so the next tick returns without rescheduling; time between the last
        // tick and the pause is not added.
        timerPaused = true;
    }

    @Override
    public Set<EventType> getNotificationTypes() {
        // The fragment subscribes to the single event that reports the result of sending a test
        // answer to the server.
        final EventType[] eventTypes =
                {EventType.TESTING_SYSTEM_SEND_TEST_ANSWER_RESULT_RECEIVED};
        return CommonUtilsKt.toHashSet(eventTypes);
    }

    public final void setConfirmEnabled(boolean value) {
        if (confirmButton != null) {
            confirmButton.setEnabled(value);
        }
    }

    @Override
    public void handleNotification(EventType eventType, Object[] params) {
        if (eventType == EventType.TESTING_SYSTEM_SEND_TEST_ANSWER_RESULT_RECEIVED) {
            // Without a logged-in profile the event is reported and ignored.
            if (TextBookProvider.getCurrentProfile() == null) {
                CrashReporter.reportMessage("Мы не залогинены на момент получения уведомления " +
                        "об успешной отправке ответа ученика на сервер", "TESTING_SYSTEM");
                return;
            }

            final RequestQueue.TaskResult taskResult = (RequestQueue.TaskResult) params[0];
            if (isTestingSystem()) {
                final int currentQuestionIndex = getCurrentIndex();
                final int sentQuestionIndex = (Integer) taskResult.requestMeta;
                if (sentQuestionIndex == currentQuestionIndex) {
                    if (taskResult.isFail()) {
                        Tags.w("Не удалось отправить на сервер ответ на вопрос " +
                                sentQuestionIndex, "TESTING_SYSTEM");
                        MessageDialogFragment.newInstanceWithMessageId(
                                R.string.failed_to_send_test_answer_try_again)
                                .show(getChildFragmentManager(),
                                        "FAILED_TO_SEND_TEST_ANSWER_TRY_AGAIN");
                    } else {
                        Tags.d("Получили сообщение об успешной отправке ответа на сервер (вопрос " +
                                sentQuestionIndex + ", текущий)", "TESTING_SYSTEM");
                        // Example: with getAttemptCount() of 5, a confirmed send for question 4
                        // closes the test instead of moving on.
                        final boolean justFinishedLastQuestion = currentQuestionIndex ==
                                presenter.getTsQueryParamsManager().getAttemptCount() - 1;
                        if (!justFinishedLastQuestion) {
                            Tags.d("Переходим на следующий вопрос с вопроса " +
                                    currentQuestionIndex, "TESTING_SYSTEM");
                            goToNextQuestion(true);
                        } else {
                            closeTest();
                        }
                        final BookContentPresenter bookPresenter = this.presenter;
                        final Integer stageId = bookPresenter.getTsQueryParamsManager().getMaxStudents();
                        // A null value from getMaxStudents becomes 0 for the TestAnswer.
                        final TestAnswer answer = new TestAnswer(stageId != null ? stageId : 0,
                                sentQuestionIndex, LessonStageBookItem.PathType.URL,
                                bookPresenter.getUserSessionData().getUserId());
                        bookPresenter.sendAnswer(answer);
                        bookPresenter.getMucCommandHandler().sendAnswerCommand(answer);
                        final String message = getString(R.string.answer_is_sent_successfully,
                                sentQuestionIndex + 1);
                        UiUtils.showMessage(message);
                    }
                } else {
                    Tags.d("Получили сообщение о завершении отправки на сервер запроса с " +
                            "ответом на вопрос " + sentQuestionIndex, "TESTING_SYSTEM");
                }
            } else {
                goToNextQuestion(true);
            }
        }
    }

    public void showTestFinishDialog(boolean withExtraTime) {
        // Skipped unless isReady(); the flag is passed under extra_time_ended, and the dialog
        // cannot be dismissed by back or outside taps.
        if (!isReady()) {
            return;
        }
        TestFinishedDialog testFinishDialog = new TestFinishedDialog();
        testFinishDialog.setArguments(BundleKt.bundleOf(
                new Pair<>("extra_time_ended", withExtraTime)));
        testFinishDialog.setCancelable(false);
        testFinishDialog.show(getChildFragmentManager(), "TestFinishDialog");
    }

    /**
     * Диалог результатов тестирования
     */
    public void showResultsDialog() {
        // Pauses the timer, then counts results by status. Example: CORRECT, INCORRECT,
        // NOT_CHECKED, MISSED, CORRECT gives 5 questions, 2 correct, 1 not checked and 1 missed;
        // incorrect answers have no counter of their own.
        timerPaused = true;
        int right = 0, notChecked = 0, missed = 0;
        int testQuestionCount = results.size();

        /* считаем успешные и не проверенные ответы */
        for (final TestAnswerResult r : results) {
            switch (r.getResultType()) {
                case CORRECT:
                    right++;
                    break;
                case INCORRECT:
                    break;
                case NOT_CHECKED:
                    notChecked++;
                    break;
                case MISSED:
                    missed++;
                    break;
                default:
                    // Statuses other than the four handled are logged with a stack trace and
                    // counted nowhere.
                    Log.w("MY_TEXTBOOKS", "Unsupported resultType: " + r.getResultType(),
                            new Throwable());
            }
        }

        String finishButtonCaption = testInfo.exam ?
                getString(R.string.complete_exam) : getString(R.string.complete_test);

        Bundle args = new Bundle();
        args.putInt("test_question_count", testQuestionCount);
        args.putInt("correct_answers_count", right);
        args.putInt("not_checked_answers_count", notChecked);
        // The missed count travels under the key not_missed_answers_count.
        args.putInt("not_missed_answers_count", missed);
        args.putBoolean("repeat_visibility", false);
        args.putString("finish_button_caption", finishButtonCaption);
        Intent intent = FragmentContainerActivity.createIntent(getActivity(), TestResultsDialog.class, args);
        // Started from the parent fragment with request code 11200, which onActivityResult below
        // handles.
        getParentFragment().startActivityForResult(intent, 11200);
    }

    /**
     * Set when the results screen returns 0 or 1000; onResume, which follows the result delivery,
     * then closes the content through contentCallback.
     */
    public boolean returnedFromResults = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared first, so any other request code or result leaves it false.
        returnedFromResults = false;
        switch (requestCode) {
            case 11200:
                if (resultCode == 0 ||
                        resultCode == 1000) {
                    returnedFromResults = true;
                    return;
                }
                // 1100 restarts the test from its first question: tasks and results are emptied
                // and not rebuilt here, so indexOfEntry returns -1 for every entry while results
                // stays empty. The timer returns to -1 and unpaused. This happens only while the
                // view exists.
                if (resultCode == 1100) {
                    if (getView() != null) {
                        contentEntry = firstTestEntry;
                        tasks.clear();
                        results.clear();
                        timeSpent = 0;
                        timerStart = -1;
                        timerPaused = false;
                        hideContentView();
                        if (!contentEntry.isTestingSystem()) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        openContent(contentEntry);
                    }
                    return;
                }
                // Any other result code is logged and ignored.
                Log.e(getClass().getSimpleName(), "undefined test results dialog result: " + resultCode);
                return;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final AppComponent appComponent = ((JournalCommentComponent) getComponent()).getAppComponent();
        fontScaler = new FontPreferences(requireContext());
        soundManager = appComponent.getRouterComponent();
        bookRepository = appComponent.getLibraryComponent();
        inputMethodManager = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_content_fragment, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        timerPaused = true;
        handler2.removeCallbacks(timerTick);
    }


    @JavascriptInterface
    public void onGetUserAnswer(final String userAnswer) {
        // Сохранить ответ на тест
        int index = indexOfEntry(contentEntry);
        boolean lastInTest = testInfo.needCheck;

        if (index >= 0) {
            TestAnswerResult testAnswerResult = results.get(index);
            boolean isMissed = testAnswerResult.getResultType() == QuestionStatus.MISSED;
            lastInTest = lastInTest || isMissed;
            testAnswerResult.setTestInformation(userAnswer);
            if (testInfo.needCheck && !isMissed) {
                /* если тест требует проверки то мы его можем только отметить как
                сданный и на этом все.*/
                testAnswerResult.setResultType(QuestionStatus.NOT_CHECKED);
            }
            onAnswerUpdated(testAnswerResult, lastInTest);
        }
        // Runs even when the current entry is not in results, using needCheck alone.
        if (lastInTest) {
            goToNextQuestion(true);
        }
    }

    @JavascriptInterface
    @Override
    public void onOuterLink(final String id, final int contentType, int height, String href) {
        final ContentFileParams fileParams = buildFileParams(Long.valueOf(id, 16), contentType,
                height, href);
        if (fileParams == null) {
            return;
        }
        runIfActive(new OpenFrontRunnable(this, fileParams));
    }


    @Override
    public void onPause() {
        super.onPause();
        String jsInvocation = "PerformCurrentAnswerSave(false)";
        evaluateJsWithCallback(jsInvocation, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (returnedFromResults) {
            contentCallback.onClose();
        }
    }

    @JavascriptInterface
    public void onSaveAnswers(String testAnswers, boolean lastInTwo) {
        int index = indexOfEntry(contentEntry);
        if (index < 0) {
            return;
        }
        final TestAnswerResult testAnswerResult = results.get(index);
        if (lastInTwo) {
            testAnswerResult.setResultType(QuestionStatus.NOT_CHECKED);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("firstTestEntry", firstTestEntry);
        outState.putParcelable("originalContentEntry", originalEntry);
        outState.putLong("timer", timerStart);
        outState.putLong("timeSpent", timeSpent);
        outState.putSerializable("tasks", tasks);
        outState.putSerializable("testResults", results);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        webView = (ContentWebView) view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressBar);
        getActivity();

        testRepository = BookContentCache.getProvider(contentEntry.getBaseId());
        questionsProgressView = view.findViewById(R.id.testQuestionsProgress);
        nextButton = questionsProgressView.findViewById(R.id.buttonNextQuestion);
        prevButton = questionsProgressView.findViewById(R.id.buttonPrevQuestion);
        questionsLayout =
                questionsProgressView.findViewById(R.id.questions_layout);

        webView.setActionModeCallback(actionModeCallback);
        if (!UiUtils.isTablet()) {
            webView.setVerticalScrollBarEnabled(false);
        }

        confirmButton = view.findViewById(R.id.button_confirm);
        if (savedInstanceState == null) {
            originalEntry = contentEntry;
            // Example: an entry at path 3.2 is replaced by the entry at 3.2.0.
            if (testRepository != null &&
                    (contentEntry.getContentType() == ContentType.test || testRepository.isSectionEntry(contentEntry))) {
                contentEntry = testRepository.getEntryForPath(contentEntry.getFullPathString() + ".0");
            }

            firstTestEntry = contentEntry;

            // A fresh start counts time from now; buildResultsList then replaces the list just
            // created.
            timerStart = System.currentTimeMillis();
            tasks = new ArrayList<>();
            results = new ArrayList<>();
            buildResultsList();
            timeSpent = 0;
        } else {
            firstTestEntry = savedInstanceState.getParcelable("firstTestEntry");
            timerStart = savedInstanceState.getLong("timer");
            timeSpent = savedInstanceState.getLong("timeSpent");
            tasks = (ArrayList<TestAttempt.Task>) savedInstanceState.getSerializable("tasks");
            results = (ArrayList<TestAnswerResult>) savedInstanceState.getSerializable("testResults");
            // Example: a saved timerStart of 10,000 restored at 25,000 adds 15,000 ms to
            // timeSpent.
            timeSpent += System.currentTimeMillis() - timerStart;
            originalEntry = savedInstanceState.getParcelable("originalContentEntry");
        }
        onResultsReady();
        timerPaused = false;

        questionsLayout.removeAllViews();
        questionButtons.clear();
        ImageButton closeButton = view.findViewById(R.id.ib_test_close);

        closeButton.setOnClickListener(new OwnerClickListener(this));
        this.timerView = view.findViewById(R.id.tv_test_timer);
        timerView.setTextColor(App.getInstance().getColor(R.color.lightGray));
        if (UiUtils.isTablet()) {
            timerView.setTextSize(20);
        }
        timerView.setTypeface(null, Typeface.NORMAL);
        questionButtons.clear();
        int count;
        // During a conducted session the number of buttons comes from the session's attempt count,
        // not from the book content.
        if (presenter.isConductionActive()) {
            count = presenter.getTsQueryParamsManager().getAttemptCount();
        } else {
            count = testRepository != null ? testRepository.getWordCount(firstTestEntry) : 0;
        }

        int buttonSize = getResources().getDimensionPixelSize(R.dimen.test_progress_item_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.test_button_margin);

        // Before layout this width can be 0; updateProgressForEntry later recomputes the page size
        // with the measured width.
        int width = questionsProgressView.getWidth();
        confirmButton.setOnClickListener(verifyAnswerListener);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        buttonParams.setMargins(margin, margin, margin, margin);



        layoutAnimating = false;
        // Each button's width for paging includes its margin on both sides.
        setupProgress(count, width, buttonSize + margin * 2, buttonParams);

        if (isTestingSystem()) {
            // In a conducted session RefreshPageTask is queued on the progress view to run later
            // on the UI thread.
            questionsProgressView.post(new RefreshPageTask(this));
        }

        retryButton = view.findViewById(R.id.btn_retry);

        super.onViewCreated(view, savedInstanceState);
    }

    public final void switchToEntry(final ContentEntry entry) {
        final String EVALUATE_JS = "PerformCurrentAnswerSave(false)";
        // A null entry, such as when no unanswered question remains, leaves everything as it is.
        if (entry == null) {
            return;
        }
        // A conducted session opens the entry directly; otherwise the page first saves the current
        // answer and UiThreadCallback receives the entry.
        if (isTestingSystem()) {
            openEntry(entry);
        } else {
            evaluateJsWithCallback(EVALUATE_JS, new UiThreadCallback(this, entry));
        }
    }

    public void resumeTimer() {
        // After a pause timerStart moves to now so the paused span is not counted; the tick loop
        // is then posted.
        if (timerPaused) {
            timerStart = System.currentTimeMillis();
        }
        timerPaused = false;
        handler2.post(timerTick);
    }

    public void updateConfirmButton(TestAnswerResult result) {
        // Chooses the label and listener: answered with all answered closes the test, answered
        // otherwise moves on, unanswered in a conducted session or with needCheck confirms, and
        // unanswered otherwise verifies, labelled confirm for an exam and validate for a plain
        // test. The button is enabled first in every case.
        setConfirmEnabled(true);

        if (result.isAnswered()) {
            if (isAllAnswered()) {
                confirmButton.setOnClickListener(closeTestListener);
                confirmButton.setText(R.string.close_test);
                // Once every question is answered, the running span is added to timeSpent at this
                // point, and timerStart is moved forward.
                timeSpent += System.currentTimeMillis() - timerStart;
                timerStart = System.currentTimeMillis();
            } else {
                confirmButton.setText(R.string.next_question);
                confirmButton.setOnClickListener(nextQuestionListener);
            }
        } else {
            if (isTestingSystem() || testInfo.needCheck) {
                confirmButton.setText(R.string.confirm_test);
                confirmButton.setOnClickListener(confirmAnswerListener);
            } else {
                confirmButton.setText((testInfo.exam) ? R.string.confirm_test : R.string.validate_test);
                confirmButton.setOnClickListener(verifyAnswerListener);
            }
        }
    }

    /**
     * Оставляет в индикаторе только кнопки текущей страницы
     *
     * @param page Индекс первой кнопки страницы
     */
    public final void updatePageButtons(final int page) {
        // page is the index of the first button of the page, so a missing entry (index -1, page -1
        // × questionsPerPage) returns here without touching the row.
        questionsLayout.clearAnimation();
        if (page < 0) {
            return;
        }
        // Example: with 5 per page and page 5 of 12 buttons, buttons 0 to 4 are hidden and removed
        // and 10 to 11 removed, leaving 5 to 9 for ShowPagesTask after 250 ms.
        for (int i = 0; i < page; i++) {
            questionButtons.get(i).setVisibility(View.GONE);
            questionsLayout.removeView(questionButtons.get(i));
        }

        for (int i = questionsPerPage + page; i < questionButtons.size(); i++) {
            questionsLayout.removeView(questionButtons.get(i));
        }

        questionsLayout.postDelayed(new ShowPagesTask(this, page), 250);
        updateNavigationButtons(questionButtons.size());
    }

    /**
     * Устанавливает доступность кнопок навигации
     */
    public final void updateNavigationButtons(final int elementsCount) {
        // Example: 12 questions at 5 per page: on page 0, 5 < 12 enables next; on page 2, 15 < 12
        // disables it.
        boolean canNext = (currentPage + 1) * questionsPerPage < elementsCount;
        boolean canPrev = currentPage != 0;

        nextButton.setEnabled(canNext);
        prevButton.setEnabled(canPrev);
    }


    @JavascriptInterface
    public void testVerify(final int result) {
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> applyVerifyResult(result));
    }

    /**
     * Recomputes the page size with the row's current width, then shows the page holding the
     * entry: page = floor(index / questionsPerPage), so index 7 at 5 per page is page 1, starting
     * at button 5. With one result or fewer no paging happens, and the button states are updated
     * only if buttons exist.
     */
    public final void updateProgressForEntry(ContentEntry entry) {
        if (getContext() == null) {
            return;
        }
        if (results.size() > 1) {
            int count = questionButtons.size();
            int size = getResources().getDimensionPixelSize(R.dimen.test_progress_item_size);
            int margin = getResources().getDimensionPixelSize(R.dimen.test_button_margin);
            final int viewWidth = questionsProgressView.getWidth();
            calculatePageSize(viewWidth, size + margin * 2, count);
            int newPage = (int) Math.floor((double)
                    indexOfEntry(entry) / (double) questionsPerPage);
            currentPage = newPage;
            updatePageButtons(currentPage * questionsPerPage);
        }
        if (!questionButtons.isEmpty()) {
            updateProgressButtons(entry);
        }
    }

    /**
     * Задача периодического события таймера
     */
    public void tickTimer() {
        // A paused timer returns without reposting, which ends the loop until resumeTimer posts it
        // again.
        if (timerPaused) {
            return;
        }
        // While detached the display is not updated, but the tick keeps rescheduling itself every
        // second.
        if (getActivity() != null) {
            updateTimer();
        }
        handler2.postDelayed(timerTick, 1000);
    }

    /**
     * Отображает индикатор времени
     */
    public void updateTimer() {
        // Adds the span since the last tick to both counters and moves timerStart forward.
        // Example: timerStart 1,000 and now 2,010 add 1,010 ms to each.
        long newTime = System.currentTimeMillis();
        timeSpent += (newTime - timerStart);
        elapsedTime += (newTime - timerStart);
        timerStart = newTime;

        Date date = new Date(timeSpent);
        timerView.setText(timeFormat.format(date));
    }

    @Override
    public ContentEntry getContentEntry() {
        // Returns the entry the fragment was opened with, not the question being shown.
        return originalEntry;
    }

    public class ConfirmAnswerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The timer stops while the answer is collected; in a conducted session the question
            // index is captured at click time and passed with the getUserAnswer() result to
            // TestAnswerCallback.
            pauseTimer();
            if (presenter.isConductionActive()) {
                final int index = getCurrentIndex();
                final TestAnswerCallback cb = new TestAnswerCallback(TestContentFragment.this,
                        index);
                evaluateJsWithCallback("getUserAnswer()", cb);
            } else {
                requestUserAnswer();
            }
        }
    }

    public class CloseTestListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            closeTest();
        }
    }

    public class VerifyAnswerListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The index is only used for the log line and is checked against results before
            // logging.
            int idx = indexOfEntry(contentEntry);
            if (idx < results.size() && idx >= 0) {
                Log.d("test Fragment", "confirm button " + idx);
            }
            pauseTimer();

            // Disabled until the verification result reaches applyVerifyResult, whose
            // updateConfirmButton enables it again.
            if (confirmButton != null) {
                confirmButton.setEnabled(false);
            }

            verifyAnswer();
        }
    }

    public class NextQuestionListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Jumps to the next unanswered question, wrapping to the start; when none is left the
            // entry is null, switchToEntry does nothing and the confirm button stays disabled.
            resumeTimer();
            setConfirmEnabled(false);
            switchToEntry(findNextUnansweredEntry(contentEntry, false));
        }
    }
}
