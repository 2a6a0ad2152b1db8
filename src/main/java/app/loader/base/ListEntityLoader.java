/*
 * Connects the library's list-loading callbacks to BaseLoader. A completed list is checked against
 * the session twice, once here and again in CompleteTask on the shared executor, since the session
 * can change in between; a stale result is only logged. Any exception or HTTP error, whatever the
 * code, goes to onLoadError's retry logic.
 */
package app.loader.base;

import java.util.List;

import app.loader.factory.ProfileSync;

import ru.talrilix.school.library.api2.core.ListLoader;
import ru.talrilix.school.library.user.model.Contact;

public abstract class ListEntityLoader<APP, API> extends ContactLoader<APP, API> implements ListLoader.LoadingListener<API> {

    public ListEntityLoader(ProfileSync.Callbacks callbacks, Contact contact, String sessionId) {
        super(callbacks, contact, sessionId);
    }

    @Override // ru.talrilix.school.library.api2.core.ListLoader.LoadingListener
    public void onComplete(List<API> list, Object userData) {
        if (isSessionValid()) {
            this.callbackExecutor.execute(new CompleteTask(this, list));
        } else {
            logSessionMismatch("onCompleteInternal");
        }
    }

    @Override // ru.talrilix.school.library.api2.core.ListLoader.LoadingListener
    public void onError(Exception exc) {
        onLoadError();
    }

    @Override
    public void onHttpError(int code, String message) {
        onLoadError();
    }
}
