/*
 * ValueCallback that ignores its string value. If the test fragment still has an activity, it
 * opens the bound entry on the UI thread; with no activity, nothing happens.
 */
package app.book.content;

import android.app.Activity;
import android.webkit.ValueCallback;

import ru.talrilix.school.library.book_content.model.ContentEntry;

public final /* synthetic */ class UiThreadCallback implements ValueCallback {
    public final /* synthetic */ TestContentFragment owner;
    public final /* synthetic */ ContentEntry entry;

    @Override
    public final void onReceiveValue(Object t) {
        TestContentFragment owner = this.owner;
        ContentEntry entry = this.entry;
        String it = (String) t;
        Activity activity = owner.getActivity();
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the lambda at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(() -> owner.openEntry(entry));
    }

    public /* synthetic */ UiThreadCallback(TestContentFragment testContentFragment, ContentEntry contentEntry) {
        super();
        this.owner = testContentFragment;
        this.entry = contentEntry;
    }

}
