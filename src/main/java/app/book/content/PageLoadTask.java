/*
 * Handles a finished page load in a BookContentFragment. It cancels the pending runnable and hides
 * a visible retry button. It then shows the content unless the fragment is detached, has no
 * activity, or its web view is at about:blank; in those cases it only logs.
 */
package app.book.content;

import android.view.View;

import app.auth.session.CommonUtilsKt;
import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class PageLoadTask implements Runnable {
    public final BookContentFragment fragment;

    public PageLoadTask(BookContentFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        BookContentFragment fragment = this.fragment;
        // The pending runnable is removed first, so it cannot run after this load has been
        // handled.
        fragment.handler.removeCallbacks(fragment.pendingRunnable);
        View view = fragment.getRetryButton();
        // 0 is View.VISIBLE, so the button is hidden only if the user can see it.
        if (view != null && view.getVisibility() == 0) {
            String addr = fragment.contentEntry.getAddress();
            CommonUtilsKt.logLifecycle(fragment.getClass().getSimpleName(), "%s: Скрываем retry-кнопку, т.к. вызвался onLoad, когда retry-кнопка видна пользователю", new Object[]{addr});
            view.setVisibility(View.GONE);
        }
        if (!fragment.isDetached() && fragment.getActivity() != null) {
            // A blank page has nothing to show, so display stops here.
            if ("about:blank".equals(fragment.webView.getUrl())) {
                Object[] objArr = {fragment.contentEntry.getAddress()};
                String logMessage = "%s: onLoad() - пустой URL, отменяем отображение";
                CommonUtils.logFragmentClass(fragment, logMessage, objArr);
                return;
            }
            // false clears only the in-memory cache and keeps the disk cache files.
            fragment.webView.clearCache(false);
            fragment.showContent2();
            return;
        }
        Object[] objArr = {fragment.contentEntry.getAddress()};
        String logMessage = "%s: onLoad() - activity уничтожена, отменяем отображение";
        CommonUtils.logFragmentClass(fragment, logMessage, objArr);
    }
}
