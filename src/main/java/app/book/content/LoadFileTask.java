/*
 * Runs when the HTML for a content file is ready. It logs the event and replaces the fragment's
 * contentEntry with the entry from the file params. If the fragment still has a view, it posts a
 * ShowContentRunnable with the file path to that view; without a view, it logs and stops.
 */
package app.book.content;

import app.auth.session.CommonUtilsKt;
import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;

public final class LoadFileTask implements Runnable {
    public final BookContentFragment.InnerCallbackHolder fragmentRef;
    public final ContentFileParams fileParams;
    public final String filePath;

    public LoadFileTask(BookContentFragment.InnerCallbackHolder fragmentRef, ContentFileParams fileParams, String filePath) {
        this.fragmentRef = fragmentRef;
        this.fileParams = fileParams;
        this.filePath = filePath;
    }

    public final void run() {
        BookContentFragment.InnerCallbackHolder innerCallbackHolder = this.fragmentRef;
        ContentFileParams fileParams = this.fileParams;
        String filePath = this.filePath;
        BookContentFragment fragment = innerCallbackHolder.fragment;
        // The address is read before the entry is replaced, so the first log names the old entry
        // and the second names the new one.
        String addr = fragment.contentEntry.getAddress();
        CommonUtilsKt.logLifecycle(fragment.getClass().getSimpleName(), "%s: получили callback от HtmlBuilder, filePath = %s", new Object[]{addr, filePath});
        ContentEntry newEntry = fileParams.getEntry();
        // The entry is replaced even when display is cancelled below.
        fragment.contentEntry = newEntry;
        String addr2 = newEntry.getAddress();
        CommonUtilsKt.logLifecycle(fragment.getClass().getSimpleName(), "%s: метод show()", new Object[]{addr2});
        // getView() is null once the fragment's view is destroyed, and calling post on it would
        // throw, so the method returns here.
        if (fragment.getView() == null) {
            Object[] objArr = {fragment.contentEntry.getAddress()};
            String logMessage = "%s: getView() = null, отменяем отображение контента";
            CommonUtils.logFragmentClass(fragment, logMessage, objArr);
            return;
        }
        // post queues the runnable on the view's UI thread, so the content is shown after this run
        // returns.
        fragment.getView().post(new ShowContentRunnable(fragment, filePath));
    }
}
