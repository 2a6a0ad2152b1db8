/*
 * Runnable that disables both navigation buttons of the activity held by an EntryNavigator without
 * consulting the navigator's position, unlike ButtonStateUpdater, which enables them from it.
 */
package app.auth.session;

import ru.talrilix.school.library.ContentActivity;

public final class DisableButtonsRunnable implements Runnable {
    public final ContentActivity.EntryNavigator holder;

    public DisableButtonsRunnable(ContentActivity.EntryNavigator entryNavigator) {
        this.holder = entryNavigator;
    }

    @Override
    public final void run() {
        ContentActivity.EntryNavigator entryNavigator = this.holder;
        entryNavigator.activity.clearButton.setEnabled(false);
        entryNavigator.activity.prevButton.setEnabled(false);
    }
}
