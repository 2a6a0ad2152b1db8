/*
 * Runs on the UI thread once the page script reports that its preparations are finished. It makes
 * the statistics layout visible and, outside teacher mode, hands the pupil lesson model's question
 * statistics to the adapter.
 */
package app.teststatistics;

import android.util.Log;
import android.view.View;

public final class ShowStatisticsRunnable implements Runnable {
    public final TestQuestionStatisticsFragment fragment;

    public ShowStatisticsRunnable(TestQuestionStatisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Log.d("QUESTION_STATISTICS", "js отработали, показываем вебвью и отображаем колонки.");
        // The statistics layout stays hidden until the page script
        // reports its preparations finished.
        fragment.questionStatisticLayout.setVisibility(View.VISIBLE);
        if (!fragment.teacherModeEnabled) {
            fragment.statisticsAdapter.setTestQuestionStatistics(fragment.getPupilLessonModel().getTestQuestionStatistics());
        }
    }
}
