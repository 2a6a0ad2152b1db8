/*
 * Keeps per-lesson state that lives outside the repository's own tables: MUC-command timestamps in
 * LessonStatePreferences and the muc_commands rows in the DataSource database. The preferences are
 * bound at construction to the lesson id and to the current profile, or profile 0 when none is
 * set. clearSavedState drops every timestamp key of the lesson and then its muc_commands rows,
 * while getHandledTillTimestamp reads one sender's timestamp.
 */
package app.lesson.state;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;

import app.session.init.AppComponentHolder;
import app.di2.FeatureComponent;
import app.lesson.di.IntPair;
import app.di.context.LessonStatePreferences;
import app.session2.TextBookProvider;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

public class LessonSavedStateStore extends DataSource {
    /**
     * Background executor taken from the TextBookProvider singleton when the object is built; the
     * subclass uses it for deferred writes.
     */
    public final Executor executor2 = TextBookProvider.getInstance().backgroundExecutor;
    public final int lessonId;
    public LessonStatePreferences preferences;

    public LessonSavedStateStore(int lessonId) {
        this.lessonId = lessonId;
        Contact currentProfile = TextBookProvider.getCurrentProfile();
        int profileId = currentProfile == null ? 0 : currentProfile.getProfileId();
        this.preferences = new LessonStatePreferences(AppComponentHolder.getComponent().getContext(), profileId, lessonId);
    }

    /**
     * All preference removals are queued on one editor and applied together by apply(), which
     * writes them to disk asynchronously.
     */
    public void clearSavedState() {
        Tags.d("cleanup: muc_commands, handledTillTimestamp", "LESSON_SAVED_STATE");
        LessonStatePreferences preferences = this.preferences;
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.remove(preferences.getMucCommandsTimestampKey());
        // per-sender timestamps are stored under keys that start with the base key
        List<String> keys = new ArrayList<>();
        for (String key : preferences.getPreferences().getAll().keySet()) {
            // Matches the base key itself too, so removing it earlier is harmless duplication.
            // The default preferences also hold CalendarLessonSync's null key.
            if (key != null && key.startsWith(preferences.getMucCommandsTimestampKey())) {
                keys.add(key);
            }
        }
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
        ensureDatabase();
        Tags.d("Чистим команды в muc_commands", "LESSON_SAVED_STATE");
        openDatabase();
        try {
            // A failed delete is logged instead of thrown, and by then the preference keys have
            // already been removed.
            this.database.delete("muc_commands", "lesson_id=" + this.lessonId, null);
        } catch (SQLiteException e) {
            Tags.e("Не удалось очистить сохраненные MUC команды", e, "LESSON_SAVED_STATE");
        }
    }

    /**
     * Reads the key formed from base key, underscore and sender nick; with base key K and nick
     * teacher this is K_teacher. Returns 0 when nothing is stored, and clearSavedState removes
     * these keys because they start with K.
     */
    public long getHandledTillTimestamp(String senderNick) {
        return this.preferences.getPreferences().getLong(this.preferences.getMucCommandsTimestampKey() + "_" + senderNick, 0L);
    }
}
