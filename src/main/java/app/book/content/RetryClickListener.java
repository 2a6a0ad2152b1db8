/*
 * Retry button handler that shows a retry message and reopens the fragment's current content
 * entry. When the parent fragment is a ContentViewerFragment, it asks that parent to open the
 * entry, with null and true as the other arguments, and returns. Otherwise it reopens the entry in
 * this same fragment.
 */
package app.book.content;

import static base.app.util.common.CommonUtils.newBuilder;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.lesson.modal.UiUtils;
import ru.talrilix.school.R;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;

public final class RetryClickListener implements View.OnClickListener {

    public final /* synthetic */ BookContentFragment fragment;

    public /* synthetic */ RetryClickListener(BookContentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View noName) {
        BookContentFragment fragment = this.fragment;
        // With no entry loaded, the click does nothing: no message and no reopening.
        if (fragment.contentEntry != null) {
            Tags.w("Переоткрываем контент по нажатию на кнопку retry", "CONTENT_LIFECYCLE");
            UiUtils.showMessageRes(R.string.trying_to_show_content_once_more);
            Fragment parentFragment = fragment.getParentFragment();
            if (parentFragment instanceof ContentViewerFragment) {
                ContentViewerFragment viewerFragment = (ContentViewerFragment) parentFragment;
                Tags.d(newBuilder("Открываем ").append(fragment.contentEntry).append(" в новом ").append(BookContentFragment.class.getSimpleName()).toString(), "CONTENT_LIFECYCLE");
                // The return skips the fallback below, so the entry is opened only once.
                viewerFragment.openContent(fragment.contentEntry, null, true);
                return;
            }
            Tags.w("Родительский фрагмент - не ContentFragment, открываем статью в текущем фрагменте", "CONTENT_LIFECYCLE");
            fragment.openContent(fragment.contentEntry);
        }
    }

}
