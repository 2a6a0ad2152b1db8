/*
 * Handles the result of opening a book base for ContentActivity. When the emitted Boolean is true,
 * it checks the shared static bookProvider, then builds the activity's adapters, navigator and
 * test loading from it. A provider with no base file name stops processing. A base built by an
 * engine older than version 126 is closed and the activity finished. A base whose tree has no
 * entries gets a blocking dialog instead of navigation. The optional onSuccess runs, and entryPath
 * is opened, only after that set-up completes.
 */
package app.auth.session;

import android.app.AlertDialog;
import android.text.TextUtils;

import app.adapters.FavouritesAdapter;
import app.adapters.TocAdapter;
import app.book.tree.BookTreeAdapter;
import app.book.tree.index.TreeIndex;
import app.book.BookContentCache;
import app.book.BookContentProvider;
import app.lesson.modal.UiUtils;
import app.textbook.view.TextbookTestLoader;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.WordListType;
import ru.talrilix.school.library.model.TextbookComponent;


public final class BookOpenCallback implements io.reactivex.functions.Consumer {
    public final ContentActivity activity;
    /**
     * May be null. It runs after the adapters and navigator are assigned and before entryPath is
     * looked up.
     */
    public final Runnable onSuccess;
    /**
     * Compared with each entry's getEntryPathWithListIdString(); null skips the jump to an entry.
     */
    public final String entryPath;

    public BookOpenCallback(ContentActivity bookActivity, Runnable onSuccess, String entryPath) {
        activity = bookActivity;
        this.onSuccess = onSuccess;
        this.entryPath = entryPath;
    }

    @Override
    public final void accept(final Object o) {
        Boolean twasOpened = (Boolean) o;
        // A false result does nothing. The emitted value must be a non-null Boolean to unbox.
        if (twasOpened) {
            Tags.d("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u043e\u0442\u043a\u0440\u044b\u043b\u0438 \u0431\u0430\u0437\u0443",
                    "CONTENT_ACTIVITY");
            BookContentProvider bookProvider = ContentActivity.bookProvider;
            String currentBaseFileName = bookProvider.getCurrentBaseFileName();
            // A null base file name means the provider has no open base, so none of the set-up
            // below happens.
            boolean isOpened = currentBaseFileName != null;

            if (!isOpened) {
                Tags.e("\u0423 \u043f\u0440\u043e\u0432\u0430\u0439\u0434\u0435\u0440\u0430 \u043d\u0435\u0442 \u043e\u0442\u043a\u0440\u044b\u0442\u043e\u0439 \u0431\u0430\u0437\u044b",
                        "CONTENT_ACTIVITY");
            } else if (bookProvider.engine.getEngineVersion() < 126) {
                Tags.e("\u0411\u0430\u0437\u0430 \u0441\u043e\u0431\u0440\u0430\u043d\u0430 \u043d\u0435\u043f\u0440\u0430\u0432\u0438\u043b\u044c\u043d\u044b\u043c \u0434\u0432\u0438\u0436\u043a\u043e\u043c",
                        "CONTENT_ACTIVITY");
                // The base is closed on the static provider before finish(), because that provider
                // outlives this activity.
                ContentActivity.bookProvider.closeBase();
                UiUtils.showMessageRes(R.string.wrong_base_version_reload_it_please);
                activity.finish();
            } else {
                final String paragraphPath;
                // An unopened provider yields an empty paragraphPath, which leaves the title as it
                // is. BookViewInitRunnable then falls back to the textbook name.
                if (!ContentActivity.bookProvider.isOpened()) paragraphPath = "";
                else {
                    paragraphPath = ContentActivity.bookProvider.engine.getTitle();
                }
                activity.paragraphPath = paragraphPath;
                // titleView is created by BookViewInitRunnable and may not exist yet. In that case
                // the runnable reads paragraphPath itself when it builds the title.
                if (!TextUtils.isEmpty(paragraphPath) && activity.titleView != null) {
                    activity.titleView.setText(activity.paragraphPath);
                }
                activity.favouritesAdapter = new FavouritesAdapter(activity, ContentActivity.bookProvider.getBaseId(), ContentActivity.bookProvider);
                activity.indexAdapter = new TocAdapter(activity, ContentActivity.bookProvider);
                activity.tocAdapter = new BookTreeAdapter(activity, ContentActivity.bookProvider);
                // An empty tree leaves nothing to navigate. The dialog can't be cancelled, so its
                // button (EmptyBaseDialogListener) is the only way out: it closes the base and
                // finishes.
                if (activity.tocAdapter.getCount() == 0) {
                    new AlertDialog.Builder(activity).setCancelable(false).
                            setMessage(R.string.on_base_header_is_empty).
                            setPositiveButton(R.string.clearly, new EmptyBaseDialogListener(activity)).show();
                } else {
                    TreeIndex treeIndex = activity.tocAdapter.treeIndex;
                    // The navigator walks the tree flattened from its roots, the same order the
                    // entryPath lookup below scans.
                    activity.navigator = activity.new EntryNavigator(treeIndex.flattenEntries(treeIndex.roots));
                    // Only when the textbook has no TESTS component is the base registered as a
                    // test source. It is keyed by its hex-formatted base id, and only if it has
                    // Tests word lists. loadTests() runs either way in this branch.
                    if (activity.textBook.getComponents(TextbookComponent.ComponentType.TESTS).size() == 0) {
                        TextbookTestLoader loader = activity.searchEngine;
                        BookContentProvider testsProvider = ContentActivity.bookProvider;
                        if (testsProvider.getListIndexes(WordListType.Tests).size() > 0) {
                            loader.loadedLoaders.put(BookContentCache.formatHexId(testsProvider.getBaseId()), testsProvider);
                        }
                        activity.loadTests();
                    }
                    if (null != onSuccess) onSuccess.run();
                    if (null != entryPath) {
                        TreeIndex entries = activity.tocAdapter.treeIndex;
                        // Linear scan: the first entry whose path string equals entryPath is
                        // opened and later duplicates are ignored. No match opens nothing.
                        for (ContentEntry entry1 : entries.flattenEntries(entries.roots)) {
                            if (entryPath.equals(entry1.getEntryPathWithListIdString())) {
                                activity.openEntry(entry1);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
