/*
 * Runs on the UI thread after the page script finishes, revealing the statistics container and,
 * outside teacher mode, filling the table with the pupil's question statistics.
 */
package app.lesson.stats.ui;

import android.util.Log;
import android.view.View;

public final class ShowStatisticsRunnable implements Runnable {
    public final BaseTestStatisticsFragment owner;

    public ShowStatisticsRunnable(BaseTestStatisticsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        BaseTestStatisticsFragment baseTestStatisticsFragment = this.owner;
        Log.d("QUESTION_STATISTICS", "js отработали, показываем вебвью и отображаем колонки.");
        baseTestStatisticsFragment.statisticsContainer.setVisibility(View.VISIBLE);
        // In teacher mode the table keeps whatever statistics the stage listener last set.
        if (!baseTestStatisticsFragment.teacherModeEnabled) {
            baseTestStatisticsFragment.tableAdapter.setStatistics(baseTestStatisticsFragment.getPupilLessonModel().getTestQuestionStatistics());
        }
    }
}
