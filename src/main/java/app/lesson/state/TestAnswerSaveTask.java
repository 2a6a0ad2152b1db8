/*
 * Runnable that stores one pupil test answer as JSON in lesson_saved_state_pupil_answers, together
 * with the store's lesson id and user id and a path. CONFLICT_REPLACE makes a row that clashes on
 * a unique key replace the older one, so a later answer can overwrite an earlier answer.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.auth.session.CommonUtilsKt;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.TestAnswer;

public final class TestAnswerSaveTask implements Runnable {

    public final LessonSavedStateRepository store;
    public final TestAnswer answer;

    public TestAnswerSaveTask(LessonSavedStateRepository store, TestAnswer answer) {
        this.store = store;
        this.answer = answer;
    }

    @Override
    public void run() {
        try {
            ContentValues values = new ContentValues();
            values.put("lesson_id", store.lessonId);
            values.put("user_id", store.userId);
            // Testing-system answers get a path built from the variant id and the question index.
            // Other answers use their own path.
            values.put("path", answer.isTestingSystem() ? CommonUtilsKt.getControlTestUrl(answer.getVariantId(), answer.getQuestionIndex()) : answer.getPath());
            String answerString = DataSource.mapper.writeValueAsString(answer);
            values.put("test_answer", answerString);
            Log.d("LESSON_SAVED_STATE", "Writing test answer: " + answerString);
            store.getDatabase().insertWithOnConflict("lesson_saved_state_pupil_answers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IOException e) {
            Log.d("LESSON_SAVED_STATE", "Не удалось записать TestAnswer в базу", e);
        } catch (SQLiteException e) {
            Log.d("LESSON_SAVED_STATE", "Не удалось записать TestAnswer в базу", e);
        }
    }
}
