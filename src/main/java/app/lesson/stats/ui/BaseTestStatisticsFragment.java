/*
 * Shared base for screens that show statistics for one test question, with a web view rendering
 * the question and a table adapter filling the statistics container. The layout depends on whether
 * the lesson uses the external testing system, judged from the teacher's current stage or from the
 * pupil's received statistics. Once content is displayed, script calls lock the page and mark
 * answers. The page then calls onPreparationsFinished through the JavaScript bridge, which posts
 * ShowStatisticsRunnable to the UI thread to reveal the statistics. Subclasses decide whether
 * right answers are shown and which entries count as test questions.
 */
package app.lesson.stats.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.book.JsBridgeMarker;
import app.lesson.content.LessonStageFragment;
import app.lesson.pupils.QuestionStatisticsAdapter;
import f.a.a.a.n2.logging.CrashReporter;
import app.session2.TextBookProvider;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.TestStatisticsColors;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

@JsBridgeMarker.JsBridgeName("testQuestionStatisticsJSBridge")
public abstract class BaseTestStatisticsFragment extends LessonStageFragment {
    /**
     * Created with the fragment, so the adapter built in onViewCreated gets a callback that
     * already points back here.
     */
    public final QuestionStatisticsAdapter.Callback adapterListener = new StatisticsListener(this);
    public ExpandableListView questionList;
    public TextView questionNumberView;
    public ViewGroup variantBlock;
    public TextView questionTitleView;
    public LinearLayout statisticsContainer;
    public TextView toggleAnswerButton;
    public QuestionStatisticsAdapter tableAdapter;
    public ScrollView scrollView;
    public TextView statusView;
    public View retryButton;

    /**
     * After content is displayed, this decides between revealing right answers and only
     * highlighting the chosen radio buttons.
     */
    public abstract boolean hasRightAnswerShown();

    /**
     * Gates the post-display script calls, so entries that fail it get no script and keep normal
     * input.
     */
    public abstract boolean isTestQuestionEntry(ContentEntry contentEntry);

    @Override
    public View getRetryButton() {
        return this.retryButton;
    }

    @Override
    public void showContent2() {
        ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
        // -2 is WRAP_CONTENT, so the web view grows to its full page height and the scroll view,
        // told to lay out again, does the scrolling.
        layoutParams.height = -2;
        this.webView.setLayoutParams(layoutParams);
        this.scrollView.requestLayout();
        super.showContent2();
    }

    @Override
    public void onContentStart2() {
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.onContentStart2();
    }

    @Override
    public void onContentDisplayed2() {
        super.onContentDisplayed2();
        // Only test question entries get scripts: input is disabled first, then right answers are
        // revealed or the chosen radio buttons are coloured using the shared colour file paths.
        if (isTestQuestionEntry(this.contentEntry)) {
            Log.d("QUESTION_STATISTICS", "shouldHandleAfterContentShow = true, вебвью правильных размеров, вызываем js.");
            this.webView.callJavascript("DisableUserInput()");
            this.webView.callJavascript(hasRightAnswerShown() ? "ShowRightAnswers()" : "highlightRadioButtonsIfRadio(" + TestStatisticsColors.COLORS_FILES_PATHS_FOR_JS + ')');
            return;
        }
        Tags.d("shouldHandleAfterContentShow = false", "QUESTION_STATISTICS", "IN_LESSON");
    }

    public boolean shouldUseTestingLayout() {
        // Teachers and content developers are judged by the current stage and pupils by the
        // statistics received for them; a missing profile or any other role is reported and falls
        // back to the ordinary layout.
        UserProfile currentProfile = TextBookProvider.getCurrentProfile();
        if (currentProfile == null) {
            CrashReporter.reportMessage("User is null", "IN_LESSON");
            return false;
        } else if (currentProfile.isTeacherOrContentDev()) {
            LessonStage currentStage = getTeacherLessonModel().getCurrentStage();
            if (currentStage == null || !currentStage.isTestingSystemTest()) {
                return false;
            }
            return true;
        } else if (currentProfile.isPupil()) {
            TestQuestionStatistics testQuestionStatistics = getPupilLessonModel().getTestQuestionStatistics();
            if (testQuestionStatistics == null || !testQuestionStatistics.isTestingSystem()) {
                return false;
            }
            return true;
        } else {
            CrashReporter.reportMessage("Is that possible?", "IN_LESSON");
            return false;
        }
    }

    @Override
    public void refresh() {
        openEntry(this.contentEntry, true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // getWebView repeats this check, so the inflated layout and the returned view agree as
        // long as the profile and stage have not changed in between.
        return layoutInflater.inflate(shouldUseTestingLayout() ? R.layout.test_question_statistics_fragment_testing_system_mobile : R.layout.test_question_statistics_fragment_mobile, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Scroll view and retry button are found before the base setup runs, so getRetryButton and
        // the ordinary-layout getWebView return views rather than null if the base asks for them.
        this.scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        this.retryButton = view.findViewById(R.id.btn_retry);
        super.onViewCreated(view, bundle);
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.questionList = (ExpandableListView) view.findViewById(R.id.list_for_questions_test);
        this.variantBlock = (ViewGroup) view.findViewById(R.id.vgVariantContentBlock);
        // Both labels live inside the variant block, which is shown only while a single question
        // is selected.
        this.questionNumberView = (TextView) this.variantBlock.findViewById(R.id.tvSelectedQuestionIndex);
        this.questionTitleView = (TextView) this.variantBlock.findViewById(R.id.item_title_child_textView);
        this.statisticsContainer = (LinearLayout) view.findViewById(R.id.ll_question_statistic);
        TextView textView = (TextView) view.findViewById(R.id.tvToggleShowRightAnswer);
        this.toggleAnswerButton = textView;
        textView.setOnClickListener(new ToggleRightAnswerClickListener(this));
        this.tableAdapter = new QuestionStatisticsAdapter(this.adapterListener);
        // The ordinary layout also renders the scroll view in software, matching the web view set
        // just above.
        if (!shouldUseTestingLayout()) {
            this.scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // The toggle label starts from the stage's right-answer flag; with no stage it keeps the
        // layout's own text.
        LessonStage currentStage = getCurrentStage();
        if (currentStage != null) {
            updateToggleText(currentStage.isShowingRightAnswer());
        }
    }

    public void updateToggleText(boolean showing) {
        this.toggleAnswerButton.setText(showing ? R.string.lesson_show_without_answers : R.string.lesson_show_with_answers);
    }

    /**
     * Called from page script on the bridge's own thread rather than the UI thread, so the view
     * work is posted; a detached fragment has no activity and the call is dropped.
     */
    @JavascriptInterface
    public void onPreparationsFinished() {
        android.app.Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new ShowStatisticsRunnable(this));
    }

    @Override
    public View getWebView() {
        // In the ordinary layout the scroll view, not the web view, is handed out as the content
        // view.
        return shouldUseTestingLayout() ? this.webView : this.scrollView;
    }

    /**
     * The adapter's callback: gives the adapter the fragment whose statistics container it fills.
     */
    public static final class StatisticsListener implements QuestionStatisticsAdapter.Callback {
        public final BaseTestStatisticsFragment fragment;

        public StatisticsListener(BaseTestStatisticsFragment fragment) {
            this.fragment = fragment;
        }
    }
}
