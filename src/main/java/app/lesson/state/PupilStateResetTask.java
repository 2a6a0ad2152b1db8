/*
 * Runnable that resets the pupil-side saved state for the store's lesson. It deletes the lesson's
 * rows from the pupils and pupil-answers tables, then inserts a fresh pupils row holding only the
 * lesson id and the user id, all in one transaction.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public final class PupilStateResetTask implements Runnable {

    public final LessonSavedStateRepository store;

    public PupilStateResetTask(LessonSavedStateRepository store) {
        this.store = store;
    }

    @Override
    public void run() {
        SQLiteDatabase database = store.getDatabase();
        database.beginTransaction();
        // On an SQLiteException the transaction is never marked successful, so endTransaction also
        // rolls back the deletes and the old rows stay. The error is only logged.
        try {
            String whereClause = "lesson_id=" + store.lessonId;
            database.delete("lesson_saved_state_pupils", whereClause, null);
            database.delete("lesson_saved_state_pupil_answers", whereClause, null);
            ContentValues values = new ContentValues();
            values.put("lesson_id", store.lessonId);
            values.put("user_id", store.userId);
            database.insert("lesson_saved_state_pupils", null, values);
            database.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Log.e("LESSON_SAVED_STATE", "Не удалось создать пустую запись в БД для сохранения состояния урока", e);
        } finally {
            database.endTransaction();
        }
    }
}
