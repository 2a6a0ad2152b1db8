/*
 * Turns a tap on a question cell into preview data on the shared question statistics subject,
 * where QuestionSelectConsumer picks it up.
 */
package app.lesson.stats.ui;

import android.view.View;
import android.widget.ExpandableListView;

import app.pupil.distribution.DistributionStore;

public final class QuestionChildClickListener implements ExpandableListView.OnChildClickListener {
    public static final QuestionChildClickListener INSTANCE = new QuestionChildClickListener();

    public QuestionChildClickListener() {
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        DistributionStore distributionStore = DistributionStore.INSTANCE;
        // The tapped group and child positions are passed through unchanged as the preview data.
        DistributionStore.QuestionStatPreviewData questionStatPreviewData = new DistributionStore.QuestionStatPreviewData(groupPosition, childPosition);
        DistributionStore.questionStatSubject.onNext(questionStatPreviewData);
        // Returning false leaves the click unconsumed, so the list's default child-click handling
        // still runs.
        return false;
    }
}
