/*
 * Pupil-side question statistics screen. It hides the question list and updates pupil names
 * outside testing-system mode. Content is never opened at once; instead, OpenQuestionRunnable
 * opens the current question after a delay. The entry comes from the pupil lesson model's question
 * statistics: a task answers URL for testing-system tests, otherwise a question entry built from
 * base id and object id.
 */
package app.teststatistics;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.auth.session.CommonUtilsKt;
import app.session.init.AppComponentHolder;
import app.lesson.listener.StageListener;
import app.session2.TextBookProvider;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;

public class PupilTestQuestionStatisticsFragment extends TestQuestionStatisticsFragment {
    @Override
    public StageListener createStageSource() {
        return null;
    }

    /**
     * Always returns false, so content is never opened at once. When a profile exists but
     * statistics are missing, it also logs an error, expecting a deferred command to supply them.
     */
    @Override
    public boolean shouldOpenContent() {
        if (TextBookProvider.getCurrentProfile() == null) {
            return false;
        }
        if (getPupilLessonModel().getTestQuestionStatistics() == null) {
            Tags.e("test question statistics is null, dont show content at once, wait for deferred command", new Throwable(), "MATERIAL_LIBRARY");
        }
        return false;
    }

    /**
     * When there are no statistics this returns false, so onContentDisplayed2 sends the radio
     * highlighting call instead of ShowRightAnswers.
     */
    @Override
    public boolean shouldShowRightAnswers() {
        TestQuestionStatistics testQuestionStatistics = getPupilLessonModel().getTestQuestionStatistics();
        return testQuestionStatistics != null && testQuestionStatistics.isShowCorrectAnswer();
    }

    @Override
    public boolean shouldHandleAfterContentShow(ContentEntry contentEntry) {
        return true;
    }

    /**
     * The list of questions is always hidden for pupils.
     */
    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.questionsList.setVisibility(View.GONE);
        if (!isTestingSystemMode()) {
            updatePupilNamesVisibility();
        }
        Log.d("QUESTION_STATISTICS", "Открываем текущий вопрос у ученика");
        TestQuestionStatistics testQuestionStatistics = getPupilLessonModel().getTestQuestionStatistics();
        if (testQuestionStatistics != null) {
            ContentEntry contentEntry = null;
            if (testQuestionStatistics.isTestingSystem()) {
                String taskAnswersUrl = CommonUtilsKt.getTaskAnswersUrl(testQuestionStatistics.getVariantId(), testQuestionStatistics.getTaskId());
                contentEntry = ContentEntry.createUrlContentEntryForTest(taskAnswersUrl);
            } else {
                String baseId = testQuestionStatistics.getBaseId();
                String objectId = testQuestionStatistics.getObjectId();
                // The id joins the two ids with a dot; for example, base "b1" and object "q7" give
                // "b1.q7".
                contentEntry = new ContentEntry("", baseId + "." + objectId, null, ContentType.question);
            }
            // When statistics are null nothing is scheduled, so the question is not opened from
            // here.
            AppComponentHolder.INSTANCE.postDelayed(new OpenQuestionRunnable(this, contentEntry), 2000);
        }
        // Statistics are read again here; a null value only logs a warning and leaves the layout
        // unchanged.
        TestQuestionStatistics testQuestionStatistics2 = getPupilLessonModel().getTestQuestionStatistics();
        if (testQuestionStatistics2 == null) {
            Tags.w(getClass().getSimpleName() + ": skipping testing system check, since no question statistics available", "IN_LESSON");
        } else if (testQuestionStatistics2.isTestingSystem()) {
            WebView webView = this.webView;
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webView.getLayoutParams();
            // With match_parent height, in testing-system mode the web view fills its parent
            // instead of wrapping the page.
            marginLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(marginLayoutParams);
        }
    }
}
