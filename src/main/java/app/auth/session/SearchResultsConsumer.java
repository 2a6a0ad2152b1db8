/*
 * Wraps a received result list, together with the shared book provider, in a new TocAdapter2 and
 * sets it on the table-of-contents list. It then calls showHistoryList. Each call replaces the
 * previous adapter.
 */
package app.auth.session;

import java.util.List;

import app.adapters.TocAdapter2;

import ru.talrilix.school.library.ContentActivity;


public final class SearchResultsConsumer implements io.reactivex.functions.Consumer {
    public final ContentActivity activity;

    public SearchResultsConsumer(ContentActivity bookActivity) {
        activity = bookActivity;
    }

    @Override
    public final void accept(final Object o) {
        List list = (List) o;
        TocAdapter2 adapter = new TocAdapter2(activity, list, ContentActivity.bookProvider);
        activity.tableOfContent.setAdapter(adapter);
        activity.showHistoryList();
    }
}
