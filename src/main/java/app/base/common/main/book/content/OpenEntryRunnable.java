package app.base.common.main.book.content;

import app.auth.session.CommonUtilsKt;
import app.book.BookContentCache;

import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.book_content.model.ContentFileParams;

/**
 * Starts building the page of an entry once the fragment has been laid out; the built file comes
 * back to the fragment through its callback holder (LoadFileTask or ShowFileTask).
 */
public final class OpenEntryRunnable implements Runnable {
    public final BookContentFragment fragment;
    public final ContentEntry entry;

    public OpenEntryRunnable(BookContentFragment fragment, ContentEntry entry) {
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public void run() {
        // The fragment may have lost its activity between posting and running.
        if (fragment.getActivity() == null) {
            return;
        }
        ContentFileParams params = fragment.createFileParams(entry);
        CommonUtilsKt.logLifecycle(fragment.getClass().getSimpleName(), "%s: строим контент", entry.getAddress());
        BookContentCache registry = fragment.listenerRegistry;
        registry.buildContent(params, fragment.getActivity().getApplicationContext(),
                fragment.new InnerCallbackHolder(new BookContentFragment.FileParamsParcel(params)));
    }
}
