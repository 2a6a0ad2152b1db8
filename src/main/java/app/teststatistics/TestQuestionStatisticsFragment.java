/*
 * Base fragment that shows a test question in a web view alongside answer statistics, and is
 * exposed to page script as testQuestionStatisticsJSBridge. The layout and the view handed to the
 * base class depend on testing-system mode. That mode is derived from the current profile: for
 * teachers from the current stage, for pupils from the question statistics. After content is
 * displayed, subclasses decide whether to disable input and then either show right answers or
 * highlight radio buttons. When the script calls onPreparationsFinished, ShowStatisticsRunnable
 * reveals the statistics.
 */
package app.teststatistics;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Iterator;

import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.TestStatisticsColors;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

import app.book.JsBridgeMarker;
import app.lesson.content.LessonStageFragment;
import app.adapters.TestStatisticsAdapter;
import app.session2.TextBookProvider;
import base.app.util.common.CommonUtils;
import f.a.a.a.n2.logging.CrashReporter;

@JsBridgeMarker.JsBridgeName("testQuestionStatisticsJSBridge")
public abstract class TestQuestionStatisticsFragment extends LessonStageFragment {
    public Button showHidePupilNamesButton;
    public LinearLayout questionStatisticLayout;
    public ExpandableListView questionsList;
    public View retryView;
    public ScrollView scrollView;
    public TextView pupilNamesView;
    public TestStatisticsAdapter statisticsAdapter;
    public TextView statisticTextView;
    /**
     * Created once per fragment instance, before any view exists, and passed to each new adapter
     * in onViewCreated.
     */
    public final TestStatisticsAdapter.StatisticsListener adapterListener = new TestStatisticsAdapter.StatisticsListenerImpl(this);

    public abstract boolean shouldHandleAfterContentShow(ContentEntry contentEntry);

    public abstract boolean shouldShowRightAnswers();

    /**
     * Software rendering is set again here in case the web view was recreated
     * since onViewCreated.
     */
    @Override
    public void onContentStart2() {
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        super.onContentStart2();
    }

    @Override
    public void onContentDisplayed2() {
        super.onContentDisplayed2();
        if (shouldHandleAfterContentShow(this.contentEntry)) {
            Log.d("QUESTION_STATISTICS", "shouldHandleAfterContentShow = true, вебвью правильных размеров, вызываем js.");
            this.webView.callJavascript("DisableUserInput()");
            // The alternative builds a call to highlightRadioButtonsIfRadio with the color file
            // paths between its parentheses.
            this.webView.callJavascript(shouldShowRightAnswers() ? "ShowRightAnswers()" : CommonUtils.appendTwo(CommonUtils.newBuilder("highlightRadioButtonsIfRadio("), TestStatisticsColors.COLORS_FILES_PATHS_FOR_JS, ")"));
            return;
        }
        Tags.d("shouldHandleAfterContentShow = false", "QUESTION_STATISTICS", "IN_LESSON");
    }

    /**
     * Evaluated anew on every call, so the result follows the current profile, stage or
     * statistics; onCreateView, onViewCreated and getWebView each call it separately. A missing
     * profile, or a role that is neither teacher/content developer nor pupil/parent, is reported
     * and counts as false.
     */
    public boolean isTestingSystemMode() {
        UserProfile currentProfile = TextBookProvider.getCurrentProfile();
        if (currentProfile == null) {
            CrashReporter.reportMessage("User is null", "IN_LESSON");
            return false;
        } else if (currentProfile.isTeacherOrContentDev()) {
            LessonStage currentStage = getTeacherLessonModel().getCurrentStage();
            return currentStage != null && currentStage.isTestingSystemTest();
        } else if (currentProfile.isPupilOrParent()) {
            TestQuestionStatistics testQuestionStatistics = getPupilLessonModel().getTestQuestionStatistics();
            return testQuestionStatistics != null && testQuestionStatistics.isTestingSystem();
        } else {
            CrashReporter.reportMessage("Is that possible?", "IN_LESSON");
            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(isTestingSystemMode() ? R.layout.test_question_statistics_fragment_testing_system : R.layout.test_question_statistics_fragment, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // These two fields are set before super.onViewCreated, so they are already available if
        // the base class calls getWebView or getRetryButton during it.
        this.scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        this.retryView = view.findViewById(R.id.btn_retry);
        super.onViewCreated(view, bundle);
        this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        this.questionsList = (ExpandableListView) view.findViewById(R.id.list_for_questions_test);
        this.showHidePupilNamesButton = (Button) view.findViewById(R.id.show_hide_pupil_names);
        this.pupilNamesView = (TextView) view.findViewById(R.id.pupil_names_shows_for_you);
        this.questionStatisticLayout = (LinearLayout) view.findViewById(R.id.ll_question_statistic);
        this.statisticsAdapter = new TestStatisticsAdapter(this.adapterListener, getActivity());
        // Outside testing-system mode, the scroll view is given software rendering as well,
        // matching the web view.
        if (!isTestingSystemMode()) {
            this.scrollView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The toggle button is always hidden. The names label is shown only if at least one answer
     * has a non-empty respondent list; otherwise it is hidden, including when statistics or
     * answers are null.
     */
    public void updatePupilNamesVisibility() {
        int visibility;
        this.showHidePupilNamesButton.setVisibility(View.GONE);
        TextView textView = this.pupilNamesView;
        TestQuestionStatistics testQuestionStatistics = getPupilLessonModel().getTestQuestionStatistics();
        boolean hasRespondents = true;
        if (testQuestionStatistics == null || testQuestionStatistics.getAnswers() == null) {
            hasRespondents = false;
        } else {
            // The loop stops at the first answer with respondents. Reaching the end sets the flag
            // to false, so an empty answer list also hides the label.
            Iterator<TestQuestionStatistics.QuestionStatisticsAnswer> it = testQuestionStatistics.getAnswers().iterator();
            while (true) {
                if (it.hasNext()) {
                    if (!it.next().getRespondents().isEmpty()) {
                        break;
                    }
                } else {
                    hasRespondents = false;
                    break;
                }
            }
        }
        if (hasRespondents) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        textView.setVisibility(visibility);
    }

    @Override
    public View getWebView() {
        // In testing-system mode the web view itself is handed to the base class; otherwise the
        // scroll view is used.
        return isTestingSystemMode() ? this.webView : this.scrollView;
    }

    @Override
    public View getRetryButton() {
        return this.retryView;
    }

    /**
     * Page script calls this on a JavaScript bridge thread, so the UI work is posted to the UI
     * thread. If the fragment has no activity, the call is ignored.
     */
    @JavascriptInterface
    public void onPreparationsFinished() {
        android.app.Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(new ShowStatisticsRunnable(this));
    }

    @Override
    public void showContent2() {
        // With wrap_content height the web view grows to the page and the scroll view does
        // the scrolling.
        ViewGroup.LayoutParams layoutParams = this.webView.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.webView.setLayoutParams(layoutParams);
        // The scroll view is asked to lay out again so it takes in the web view's new height
        // before the base class shows the content.
        this.scrollView.requestLayout();
        super.showContent2();
    }
}
