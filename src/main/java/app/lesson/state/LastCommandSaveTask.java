/*
 * Runnable that records the last display command and its type in the saved-state store. Both
 * columns are written inside one SQLite transaction, so either both change or neither does.
 */
package app.lesson.state;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import ru.talrilix.school.library.model.muc.MucCommandType;

public final class LastCommandSaveTask implements Runnable {

    public final LessonSavedStateRepository store;
    public final String command;
    public final MucCommandType commandType;

    public LastCommandSaveTask(LessonSavedStateRepository store, String command, MucCommandType commandType) {
        this.store = store;
        this.command = command;
        this.commandType = commandType;
    }

    @Override
    public void run() {
        // A null or empty command adds nothing to the log line; a command "x" adds ", x".
        String whichCommand = TextUtils.isEmpty(command) ? "" : ", " + command;
        Log.d("LESSON_SAVED_STATE", "Writing last command: " + commandType + whichCommand);
        SQLiteDatabase database = store.getDatabase();
        database.beginTransaction();
        try {
            store.updateColumnValue("last_display_command", command);
            // commandType must be non-null. A null makes toString throw before
            // setTransactionSuccessful, so endTransaction rolls back the first column write.
            store.updateColumnValue("last_display_command_type", commandType.toString());
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
