/*
 * Runnable that refreshes two navigation buttons of the activity held by an EntryNavigator,
 * enabling each one from the navigator's current position.
 */
package app.auth.session;

import ru.talrilix.school.library.ContentActivity;

public final class ButtonStateUpdater implements Runnable {
    public final ContentActivity.EntryNavigator holder;

    public ButtonStateUpdater(ContentActivity.EntryNavigator entryNavigator) {
        this.holder = entryNavigator;
    }

    @Override
    public final void run() {
        ContentActivity.EntryNavigator entryNavigator = this.holder;
        // clearButton follows hasPrevious and prevButton follows hasNext, so both reflect the
        // navigator's state at the moment run executes.
        entryNavigator.activity.clearButton.setEnabled(entryNavigator.hasPrevious());
        entryNavigator.activity.prevButton.setEnabled(entryNavigator.hasNext());
    }
}
