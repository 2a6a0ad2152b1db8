/*
 * Refreshes the two trajectory buttons from hasPrevEntry and hasNextEntry. Those buttons must
 * already exist, since BookViewInitRunnable creates them.
 */
package app.auth.session;

import ru.talrilix.school.library.ContentActivity;

public final class ButtonStateRunnable implements Runnable {
    public final ContentActivity activity;


    public ButtonStateRunnable(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.clearButton.setEnabled(activity.hasPrevEntry());
        activity.prevButton.setEnabled(activity.hasNextEntry());
    }
}
