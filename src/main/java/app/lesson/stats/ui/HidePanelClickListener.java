/*
 * Click handler for the selected question's title: it closes the detail panel and shows the
 * question list again.
 */
package app.lesson.stats.ui;

import android.view.View;

public final class HidePanelClickListener implements View.OnClickListener {
    public final TestStatisticsFragment owner;

    public HidePanelClickListener(TestStatisticsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.setBackArrowMode(false);
    }
}
