/*
 * Handles a back press while a question's detail panel is open: it returns the fragment to the
 * question list and reports the press as consumed.
 */
package app.lesson.stats.ui;

import app.fragment.base.BackNavigation;

public final class BackArrowListener implements BackNavigation.BackPressListener {
    public final TestStatisticsFragment owner;

    @Override
    public final boolean consumeBack() {
        this.owner.setBackArrowMode(false);
        return true;
    }

    public BackArrowListener(TestStatisticsFragment owner) {
        this.owner = owner;
    }
}
