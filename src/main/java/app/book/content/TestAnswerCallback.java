/*
 * ValueCallback for a JavaScript result holding a test answer. It turns the returned string into
 * plain text and sends it asynchronously for the bound task id, along with the current profile's
 * id and the presenter's conduction id, through the main session. If no profile is current, it
 * reports a message instead of sending.
 */
package app.book.content;

import android.webkit.ValueCallback;

import f.a.a.a.n2.logging.CrashReporter;
import app.session2.TextBookProvider;
import app.session3.SessionManager;
import ru.talrilix.school.library.api2.testing_system.TestAnswerSender;
import ru.talrilix.school.library.model.Contact;

public final /* synthetic */ class TestAnswerCallback implements ValueCallback {
    public final /* synthetic */ TestContentFragment owner;
    public final /* synthetic */ int taskId;

    @Override
    public final void onReceiveValue(Object t) {
        TestContentFragment fragment = this.owner;
        int taskId = this.taskId;
        String value = (String) t;
        String unescaped = null;
        // The literal string null, which is what a null JavaScript result arrives as, is sent as a
        // null answer.
        if (!"null".equals(value)) {
            String trimmed = value;
            // One leading and one trailing quote are stripped, then Java-style escapes are undone.
            // For example, "a\nb" becomes a, a real newline, then b.
            if (trimmed.startsWith("\"")) {
                trimmed = trimmed.substring(1);
            }
            if (trimmed.endsWith("\"")) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
            unescaped = org.apache.commons.lang3.StringEscapeUtils.unescapeJava(trimmed);
        }
        Contact currentProfile = TextBookProvider.getCurrentProfile();
        if (currentProfile == null) {
            CrashReporter.reportMessage("Why did we logout here?", "TESTING_SYSTEM");
        } else {
            new TestAnswerSender(SessionManager.getMainSession()).sendTestAnswerAsync(currentProfile.getProfileId(), fragment.presenter.getConductionId(), taskId, unescaped);
        }
    }

    public /* synthetic */ TestAnswerCallback(TestContentFragment testContentFragment, int i) {
        super();
        this.owner = testContentFragment;
        this.taskId = i;
    }
}
