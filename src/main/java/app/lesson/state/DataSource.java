/*
 * Shared base for the SQLite data sources. It holds one static Jackson mapper configured once for
 * every subclass, a background executor taken from the TextBookProvider singleton, and a database
 * handle from DatabaseProvider. The database field starts null, so subclasses call openDatabase in
 * their constructor or ensureDatabase before using it.
 */
package app.lesson.state;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.concurrent.Executor;

import f.a.a.a.n2.logging.CrashReporter;
import app.session2.TextBookProvider;

public abstract class DataSource {
    public static final ObjectMapper mapper = new ObjectMapper();
    public final Executor executor;
    public SQLiteDatabase database;
    public final TextBookProvider app = TextBookProvider.getInstance();

    static {
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL); // не включать null значения в JSON
        // Unknown JSON fields are ignored on read, and beans with no properties serialize to {}
        // instead of throwing.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    public DataSource() {
        this.executor = app.backgroundExecutor;
    }
    public void ensureDatabase() {
        if (database == null)
            openDatabase();
    }
    /**
     * Synchronized so that concurrent callers assign the database field one at a time.
     */
    public synchronized void openDatabase() {
        SQLiteOpenHelper provider = DatabaseProvider.getInstance();
        try {
            this.database = provider.getWritableDatabase();
        } catch (SQLiteException initialOpenException) {
            this.database = provider.getReadableDatabase();
        }
    }
    /**
     * The IllegalStateException raised when no transaction is open is logged and dropped, and
     * other SQLite errors are reported, so this can be called from a finally block without
     * throwing again.
     */
    public void endTransaction() {
        try {
            database.endTransaction();
        } catch (IllegalStateException e) {
            Log.e("MY_TEXTBOOKS", "DataSource::endTransaction already closed", e);
        } catch (SQLiteException e) {
            CrashReporter.report(e, "SQLITE");
        }
    }

    /**
     * Unlike openDatabase, this returns a handle without storing it in the database field.
     */
    public SQLiteDatabase getDatabase() {
        SQLiteOpenHelper provider = DatabaseProvider.getInstance();
        try {
            return provider.getWritableDatabase();
        } catch (SQLiteException initialOpenException) {
            return provider.getReadableDatabase();
        }
    }

}
