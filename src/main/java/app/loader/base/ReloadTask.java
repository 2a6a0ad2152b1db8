/*
 * Runnable that tells the loader's listener the sync failed, and does nothing when the loader's
 * session no longer matches.
 */
package app.loader.base;

import ru.talrilix.school.library.model.EntityType;

public final class ReloadTask implements Runnable {

    public final BaseLoader loader;

    public ReloadTask(BaseLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (loader.isSessionValid()) {
            loader.listener.onSyncFailed(EntityType.CALENDAR_LESSONS);
        }
    }
}
