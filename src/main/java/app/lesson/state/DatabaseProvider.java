/*
 * Opens one SQLite database through a single static helper and creates its seven tables on the
 * first open. At version 1, onCreate holds the whole schema. onUpgrade walks every version above
 * the stored one up to DATABASE_VERSION and runs whichever step is registered for it in callbacks.
 * A fresh install runs only onCreate and never these steps, so any table a step adds must also be
 * created in onCreate. Steps must be put in callbacks before the helper first opens a database at
 * a higher version.
 */
package app.lesson.state;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import app.session.init.AppComponentHolder;

/**
 * The one SQLite database behind the data sources of this package: saved lesson state, MUC
 * commands, conduction states and favourites. Every table is keyed so that the
 * CONFLICT_REPLACE inserts of the data sources overwrite the row they stand for.
 */
public final class DatabaseProvider extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "library.db";
    public static final int DATABASE_VERSION = 1;

    /**
     * Steps run by onUpgrade, keyed by the version they bring the database to.
     */
    public static final SparseArray<DatabaseCallback> callbacks = new SparseArray<>();

    /**
     * Built when the class is first loaded, so AppComponentHolder.application() must already
     * return the application then; SQLiteOpenHelper creates or upgrades the file only on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public static final DatabaseProvider helper = new DatabaseProvider(AppComponentHolder.application());

    public interface DatabaseCallback {
        /**
         * Despite its name, this is called only from onUpgrade, never from onCreate.
         */
        void onCreate(SQLiteDatabase database);
    }

    public DatabaseProvider(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static SQLiteOpenHelper getInstance() {
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite treats NULLs as distinct in a UNIQUE constraint, so rows with a null sender_nick
        // or command never conflict and are all kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS muc_commands (lesson_id INTEGER NOT NULL, sender_nick TEXT,"
                + " query_time INTEGER NOT NULL, command TEXT, TYPE TEXT, from_user_id INTEGER,"
                + " UNIQUE (lesson_id, sender_nick, query_time, command))");
        // One row per stage of a lesson; the pupil-level tables below key by user_id instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS lesson_saved_state_lesson_stages (lesson_id INTEGER NOT NULL,"
                + " stage_id INTEGER NOT NULL, stage_state TEXT, selected_stat_type TEXT, selected_position INTEGER,"
                + " broadcast_info TEXT, selected_pupil_variant INTEGER, selected_pupil_index INTEGER,"
                + " selected_question_variant INTEGER, selected_question_index INTEGER, show_pupil_names INTEGER,"
                + " test_begin_time INTEGER, test_added_time INTEGER, homework_item_map TEXT,"
                + " displaying_book_item_id INTEGER, allocation TEXT, show_dialogs_for_pupils TEXT,"
                + " test_specification TEXT, generated_variants_id INTEGER, generated_variants TEXT,"
                + " homework_due_to INTEGER, PRIMARY KEY (lesson_id, stage_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS lesson_saved_state_children (lesson_id INTEGER NOT NULL,"
                + " stage_id INTEGER NOT NULL, user_id INTEGER NOT NULL, path TEXT, test_answer TEXT,"
                + " UNIQUE (lesson_id, stage_id, user_id, path))");
        db.execSQL("CREATE TABLE IF NOT EXISTS lesson_saved_state_pupils (lesson_id INTEGER NOT NULL,"
                + " user_id INTEGER NOT NULL, last_display_command TEXT, last_display_command_type TEXT,"
                + " test_begin_time INTEGER, test_added_time INTEGER, required_base_ids TEXT,"
                + " checked_lesson_stage_ids TEXT, checked_results TEXT, PRIMARY KEY (lesson_id, user_id))");
        db.execSQL("CREATE TABLE IF NOT EXISTS lesson_saved_state_pupil_answers (lesson_id INTEGER NOT NULL,"
                + " user_id INTEGER NOT NULL, path TEXT, test_answer TEXT, UNIQUE (lesson_id, user_id, path))");
        // One row per profile and room, so each profile keeps a separate state for the same room.
        db.execSQL("CREATE TABLE IF NOT EXISTS lesson_conduction_manager (profile_id INTEGER NOT NULL,"
                + " room_name TEXT NOT NULL, state TEXT, is_wreckly_broken_due_to_no_teacher INTEGER,"
                + " became_wreckly_broken_due_to_no_teacher INTEGER, start_lesson_received INTEGER,"
                + " received_invite INTEGER, lesson_template_id INTEGER, lesson_conduction_uuid TEXT,"
                + " PRIMARY KEY (profile_id, room_name))");
        // The key is only the autoincrement id, so every insert adds a new row and no duplicate
        // entry is replaced.
        db.execSQL("CREATE TABLE IF NOT EXISTS favourite_entries (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " user_id INTEGER, base_id INTEGER, entry_path TEXT, entry_title TEXT, entry_type TEXT,"
                + " sentence TEXT, position INTEGER, words_before TEXT, words_after TEXT, bookmark_id INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Example: stored version 1 and DATABASE_VERSION 3 run the steps for 2 and then 3; a
        // version with nothing registered is skipped.
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            DatabaseCallback callback = callbacks.get(version);
            if (callback != null) {
                callback.onCreate(db);
            }
        }
    }
}
