/*
 * Runnable run when a fragment's load has not completed in time. It logs a warning with the entry
 * address, then either shows the fragment's retry button or, if the fragment has none, only hides
 * the progress bar.
 */
package app.book.content;

import android.view.View;

import app.auth.session.CommonUtilsKt;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class LoadTimeoutTask implements Runnable {
    public final BookContentFragment fragment;

    public LoadTimeoutTask(BookContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        BookContentFragment fragment = this.fragment;
        CommonUtilsKt.logWarning(null, fragment.getClass().getSimpleName(), "%s: \u0442\u0430\u0439\u043c\u0430\u0443\u0442 \u0432\u044b\u0437\u043e\u0432\u0430 onLoad", new Object[]{fragment.contentEntry.getAddress()});
        View retryButton = fragment.getRetryButton();
        // A null retry button means no reload control can be offered, so this path only clears the
        // progress indicator.
        if (retryButton == null) {
            CommonUtilsKt.logWarning(null, fragment.getClass().getSimpleName(), "%s: \u043d\u0435\u0442 retry-\u043a\u043d\u043e\u043f\u043a\u0438, \u043f\u043e \u0442\u0430\u0439\u043c\u0430\u0443\u0442\u0443 \u0432\u044b\u0437\u043e\u0432\u0430 onLoad \u043d\u0438\u0447\u0435\u0433\u043e \u043d\u0435 \u0434\u0435\u043b\u0430\u0435\u043c", new Object[]{fragment.contentEntry.getAddress()});
            BookContentFragment.setProgressBarVisibility(View.GONE, fragment.progressBar);
        }
        else {
            CommonUtilsKt.logWarning(null, fragment.getClass().getSimpleName(), "%s: \u0442\u0430\u0439\u043c\u0430\u0443\u0442 \u0432\u044b\u0437\u043e\u0432\u0430 onLoad \u043f\u043e\u043a\u0430\u0437\u044b\u0432\u0430\u0435\u043c retry-\u043a\u043d\u043e\u043f\u043a\u0443", new Object[]{fragment.contentEntry.getAddress()});
            // On this path the retry button becomes visible and the progress bar is left as it
            // was.
            retryButton.setVisibility(View.VISIBLE);
        }
    }
}
