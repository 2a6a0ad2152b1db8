/*
 * Stores one pupil's test answer as a row of lesson_saved_state_children when run. The row holds
 * the lesson, stage and user ids, a path, and the answer serialized to JSON.
 */
package app.lesson.listener;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.lesson.state.DataSource;
import app.lesson.state.LessonSavedStateDb;

import java.io.IOException;
import java.util.Objects;

import ru.talrilix.school.library.model.muc.commands.TestAnswer;

public final class TestAnswerInsertTask implements Runnable {
    public final LessonStageSaver owner;
    public final int stageId;
    public final TestAnswer answer;

    public TestAnswerInsertTask(LessonStageSaver owner, int stageId, TestAnswer answer) {
        this.owner = owner;
        this.stageId = stageId;
        this.answer = answer;
    }
    @Override
    public final void run() {
        LessonStageSaver lessonStageSaver = this.owner;
        TestAnswer testAnswer = this.answer;
        LessonSavedStateDb lessonSavedStateDb = lessonStageSaver.storage;
        // Throws NullPointerException at once if the saver has no storage, before the try block,
        // so that case is not caught below.
        Objects.requireNonNull(lessonSavedStateDb);
        try {
            TestAnswer storedAnswer = testAnswer;
            ContentValues cv = new ContentValues();
            // The lesson id comes from the storage object, not from the answer.
            cv.put("lesson_id", Integer.valueOf(lessonSavedStateDb.lessonId));
            cv.put("stage_id", Integer.valueOf(this.stageId));
            cv.put("user_id", Integer.valueOf(storedAnswer.getUserId()));
            // The path joins the base id and the object id with a dot: for example, base 12 and
            // object 7 give 12.7.
            StringBuilder sb = new StringBuilder();
            sb.append(storedAnswer.getBaseId());
            sb.append('.');
            sb.append(storedAnswer.getObjectId());
            cv.put("path", sb.toString());
            // Serialization happens before the insert, so an IOException here means no row is
            // written.
            cv.put("test_answer", DataSource.mapper.writeValueAsString(storedAnswer));
            // A row clashing on a unique key replaces the older one rather than failing.
            lessonSavedStateDb.getDatabase().insertWithOnConflict("lesson_saved_state_children", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IOException e) {
            // Both kinds of failure are logged at debug level and the answer is dropped; nothing
            // is retried or rethrown.
            Log.d("LESSON_SAVED_STATE", "Не удалось записать TestAnswer в базу", e);
        } catch (SQLiteException e2) {
            Log.d("LESSON_SAVED_STATE", "Не удалось записать TestAnswer в базу", e2);
        }
    }
}
