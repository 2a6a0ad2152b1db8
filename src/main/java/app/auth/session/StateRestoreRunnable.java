/*
 * Restores the content screen's tab and position when it opens. It reloads the table of contents,
 * reads the saved tab index and row position from preferences for the current user profile and
 * book, and fills in the content types of trajectory items from whichever loaded provider owns
 * their base. Without a saved bundle it checks the tab, shows it and searches the table at the
 * restored row; with one it only shows the tab stored under checked_group. When no profile is
 * available, only the table of contents is reloaded.
 */
package app.auth.session;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.book.BookContentProvider;
import app.di.context.TextbookPreferences;

import java.util.List;

import ru.talrilix.school.R;
import ru.talrilix.school.library.ContentActivity;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.jni.ContentType;
import ru.talrilix.school.library.model.TextBook;
import ru.talrilix.school.library.model.UserProfile;

public final class StateRestoreRunnable implements Runnable {
    public final ContentActivity activity;
    public final Bundle savedState;

    public StateRestoreRunnable(ContentActivity contentActivity, Bundle bundle) {
        this.activity = contentActivity;
        this.savedState = bundle;
    }

    @Override
    public final void run() {
        ContentActivity contentActivity = this.activity;
        Bundle bundle = this.savedState;
        contentActivity.tocEntries = contentActivity.loadTocEntries();
        UserProfile userProfile = contentActivity.userProfileStore.getProfile();
        if (userProfile != null) {
            TextbookPreferences textbookPreferences = contentActivity.preferences;
            TextBook textBook = contentActivity.textBook;
            // The tab index defaults to 0 when nothing is stored for this profile and book.
            int tabIndex = textbookPreferences.getPreferences().getInt(textbookPreferences.getContentKeyForBook(userProfile, textBook), 0);
            View savedTab = contentActivity.contentButtonsGroup.getChildAt(tabIndex);
            int checkedId = R.id.toc_button;
            boolean hasChild = savedTab != null;
            // the saved trajectory tab is not restored when the book has no trajectory
            boolean pathUnavailable = hasChild && R.id.path_button == savedTab.getId() && !contentActivity.hasTrajectory.booleanValue();
            // A missing child or an unavailable path tab falls back to the table-of-contents tab
            // at index 0, which also selects the position key read below.
            if (hasChild && !pathUnavailable) {
                checkedId = savedTab.getId();
            } else {
                tabIndex = 0;
            }
            List<ContentEntry> trajectoryItems = contentActivity.trajectoryItems;
            if (trajectoryItems != null) {
                for (ContentEntry contentEntry : trajectoryItems) {
                    long baseId = Long.valueOf(contentEntry.getBaseId());
                    BookContentProvider provider = ContentActivity.bookProvider;
                    // Entries from another base are resolved through the search engine's loaded
                    // providers, keyed by hex base id; entries whose provider is absent or whose
                    // path is invalid keep their content type.
                    if (baseId != provider.getBaseId()) {
                        provider = contentActivity.searchEngine.loadedLoaders.get(contentEntry.getBaseIdHexStr());
                    }
                    if (provider == null || !provider.isEntryPathValid(contentEntry)) {
                        continue;
                    }
                    contentEntry.setContentType(provider.getEntryByPath(contentEntry.getListId(), contentEntry.getEntryPath()).getContentType());
                }
            }
            TextbookPreferences textbookPreferences2 = contentActivity.preferences;
            TextBook textBook2 = contentActivity.textBook;
            int position = textbookPreferences2.getPreferences().getInt(textbookPreferences2.getContentKey(userProfile, textBook2, tabIndex), 0);
            if (bundle == null) {
                contentActivity.contentButtonsGroup.check(checkedId);
                AdapterView tabList = contentActivity.showTab(checkedId);
                // The saved row is used only if it still exists in the shown list.
                if (tabList != null && position < tabList.getCount()) {
                    ContentEntry entry = (ContentEntry) tabList.getItemAtPosition(position);
                    if (entry.getContentType() == ContentType.test) {
                        // A test entry is replaced by the entry at its path with ".0" appended.
                        entry = ContentActivity.bookProvider.getEntryForPath(entry.getFullPathString() + ".0");
                    }
                    // skip forward to the first entry that is a section
                    while (entry != null && !ContentActivity.bookProvider.isSectionEntry(entry) && position + 1 < tabList.getCount()) {
                        position++;
                        entry = (ContentEntry) tabList.getItemAtPosition(position);
                        if (entry != null && entry.getContentType() == ContentType.test) {
                            entry = ContentActivity.bookProvider.getEntryForPath(entry.getFullPathString() + ".0");
                        }
                    }
                    // The walk stops at a section, a null entry or the last row; for example, from
                    // row 2 of 5 with rows 2 and 3 not sections, row 4 is searched.
                    contentActivity.searchTable(tabList, position);
                }
            } else {
                contentActivity.showTab(bundle.getInt("checked_group", checkedId));
            }
            // The listener is attached only after the restore, so the check call above does not
            // reach ViewModeChangeListener.
            contentActivity.contentButtonsGroup.setOnCheckedChangeListener(new ViewModeChangeListener(contentActivity));
        }
    }
}
