/*
 * Holds the single book-usage entity being tracked at a time.
 */
package app.usage.tracking;

import ru.talrilix.school.library.api2.EntityBookUsageStatistics;
import ru.talrilix.school.library.api2.util.Tags;

import f.a.a.a.n2.logging.CrashReporter;

public final class BookUsageTracker {

    public EntityBookUsageStatistics trackedEntity;

    /**
     * A second start reports a message but still replaces the tracked entity; the equality warning
     * fires when the same entity is started again.
     */
    public void startTracking(EntityBookUsageStatistics entity) {
        if (trackedEntity != null) {
            CrashReporter.reportMessage("Tracking multiple entities simultaneously is not supported", "BOOK_USAGE_STATISTICS");
        }
        if (EntityBookUsageStatistics.staticEquals(this.trackedEntity, entity)) {
            Tags.w("Why entityId equal?", "BOOK_USAGE_STATISTICS");
        }

        this.trackedEntity = entity;
        Tags.d("start tracking statistics: " + entity, "BOOK_USAGE_STATISTICS");
    }

    public void stopTracking(EntityBookUsageStatistics entity) {
        if (!EntityBookUsageStatistics.staticEquals(this.trackedEntity, entity)) {
            Tags.w("Why don't entity ids equal?", "BOOK_USAGE_STATISTICS");
        }

        // Cleared even when the ids differ, so a mismatched stop still ends tracking of the
        // current entity.
        this.trackedEntity = null;
        Tags.d("stop tracking entity with id " + entity, "BOOK_USAGE_STATISTICS");
    }
}
