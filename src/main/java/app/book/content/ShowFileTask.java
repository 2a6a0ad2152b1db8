/*
 * Runnable that reports a content build failure for the given file params by calling
 * onContentBuildError on the fragment held by InnerCallbackHolder.
 */
package app.book.content;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentFileParams;

public final class ShowFileTask implements Runnable {
    public final BookContentFragment.InnerCallbackHolder fragmentRef;
    public final ContentFileParams fileParams;

    public ShowFileTask(BookContentFragment.InnerCallbackHolder fragmentRef, ContentFileParams fileParams) {
        this.fragmentRef = fragmentRef;
        this.fileParams = fileParams;
    }

    public final void run() {
        BookContentFragment.InnerCallbackHolder innerCallbackHolder = this.fragmentRef;
        ContentFileParams fileParams = this.fileParams;
        // The fragment is read from the holder when the task runs, so the holder's current
        // fragment receives the error.
        BookContentFragment fragment = innerCallbackHolder.fragment;
        fragment.onContentBuildError(fileParams);
    }
}
