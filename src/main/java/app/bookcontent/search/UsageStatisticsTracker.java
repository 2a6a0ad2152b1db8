/*
 * Tracks reading of a content entry. When a fragment is bound, it builds a statistics record for
 * the entry, starts tracking it in a BookUsageTracker and opens a textbook report through the
 * injected ReportManager, keeping the returned key. Binding a different entry stops the old
 * tracking and closes its report before a new report is opened. Hiding the page stops tracking and
 * closes the report, and detaching restarts both if the tracked record no longer matches the
 * current entry.
 */
package app.bookcontent.search;

import app.book.BookContentProvider;
import app.cache.factory.ReportManager;
import app.session.init.AppComponentHolder;
import app.usage.tracking.BookUsageTracker;

import javax.inject.Inject;

import ru.talrilix.school.library.api2.EntityBookUsageStatistics;
import ru.talrilix.school.library.book_content.fragments.BookContentFragment;
import ru.talrilix.school.library.book_content.model.ContentEntry;
import ru.talrilix.school.library.model.BookType;

public class UsageStatisticsTracker extends SearchModeBase
{
    public final BookUsageTracker statisticsHolder = new BookUsageTracker();
    public final String sourceId;
    public final String sessionKey;
    public final BookType bookType;
    @Inject
    public ReportManager statisticsSender;
    public ContentEntry entry;
    public String statisticsKey;

    public UsageStatisticsTracker(String sourceId, String sessionKey, BookType bookType) {
        this.sourceId = sourceId == null || sourceId.equals("unknown") ? "0" : sourceId;
        this.sessionKey = sessionKey;
        this.bookType = bookType;
        // Injection runs in the constructor, so statisticsSender is set before any bind uses it.
        AppComponentHolder.getComponent().inject(this);
    }

    public static EntityBookUsageStatistics buildStatistics(ContentEntry entry, String sourceId, String sessionKey) {
        // A null entry gives null statistics, which callers pass on to the tracker unchanged.
        if (entry == null)
            return null;
        String chapterTitle = entry.getTitle();
        EntityBookUsageStatistics statistics = new EntityBookUsageStatistics(entry.getEBookIdForStatistics(), sourceId, sessionKey, entry.getPathForStatistics(), chapterTitle);
        return statistics;
    }


    @Override
    public void bindFragment(BookContentFragment fragment, BookContentProvider pageBeingLoaded) {
        this.fragment = fragment;
        this.listener = pageBeingLoaded;
        entry = fragment.getContentEntry();
        final EntityBookUsageStatistics statistics = buildStatistics(entry, sourceId, sessionKey);
        // First bind: nothing is tracked yet, so tracking starts and a report is opened.
        if (statisticsHolder.trackedEntity == null) {
            statisticsHolder.startTracking(statistics);
            statisticsKey = statisticsSender.sendTextbookReport(entry, sourceId, bookType);
        } else if (!statisticsHolder.trackedEntity.equals(statistics)) {
            statisticsHolder.stopTracking(statisticsHolder.trackedEntity);
            statisticsHolder.startTracking(statistics);
            if (statisticsKey != null)
                statisticsSender.closeReport(statisticsKey);
            statisticsKey = statisticsSender.sendTextbookReport(entry, sourceId, bookType);
        }
        // After both branches, tracking starts again if the holder's record still differs from the
        // freshly built one.
        if (!EntityBookUsageStatistics.staticEquals(statisticsHolder.trackedEntity, statistics))
            statisticsHolder.startTracking(statistics);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            // Statistics are rebuilt from the stored entry rather than taken from the holder.
            statisticsHolder.stopTracking(buildStatistics(entry, sourceId, sessionKey));
            statisticsSender.closeReport(statisticsKey);
        }
    }

    @Override
    public void onDetach() {
        final EntityBookUsageStatistics statistics = buildStatistics(entry, sourceId, sessionKey);
        // Detach reopens tracking and a report only when the holder's record differs from the
        // current entry's.
        if (!EntityBookUsageStatistics.staticEquals(statisticsHolder.trackedEntity, statistics)) {
            statisticsHolder.startTracking(statistics);
            statisticsKey = statisticsSender.sendTextbookReport(entry, sourceId, bookType);
        }
    }
}
