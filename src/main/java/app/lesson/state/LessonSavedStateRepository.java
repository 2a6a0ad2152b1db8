/*
 * Reads, clears and updates a pupil's saved lesson state kept in SQLite, on top of the preference
 * and MUC-command storage of LessonSavedStateStore. readSavedState turns the current row of a
 * caller-supplied cursor into a PupilLessonSavedState, pulling the pupil's answers from a second
 * table and parsing JSON columns with the shared DataSource mapper. clearSavedState and
 * updateColumnValue pick rows by lesson id alone, while answers are read by both lesson and user
 * id.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.session2.TextBookProvider;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.PupilLessonSavedState;
import ru.talrilix.school.library.model.muc.MucCommandType;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;

public class LessonSavedStateRepository extends LessonSavedStateStore {
    /**
     * Same lesson id as the superclass's lessonId; used to pick this lesson's rows here.
     */
    public final int stateLessonId;
    /**
     * Profile id of the current contact at construction, or 0 when none is set; only the answers
     * query filters by it.
     */
    public final int userId;

    public LessonSavedStateRepository(int lessonId) {
        super(lessonId);
        Contact currentProfile = TextBookProvider.getCurrentProfile();
        this.userId = currentProfile == null ? 0 : currentProfile.getProfileId();
        this.stateLessonId = lessonId;
    }

    /**
     * Reads from the row the cursor is on now, so the caller must have positioned it. Returns null
     * when last_display_command_type is null or empty, which marks a placeholder row.
     */
    public final PupilLessonSavedState readSavedState(Cursor cursor) {
        int commandColumn = cursor.getColumnIndex("last_display_command");
        int commandTypeColumn = cursor.getColumnIndex("last_display_command_type");
        int testBeginTimeColumn = cursor.getColumnIndex("test_begin_time");
        int testAddedTimeColumn = cursor.getColumnIndex("test_added_time");
        int requiredBasesColumn = cursor.getColumnIndex("required_base_ids");
        int checkedStageIdsColumn = cursor.getColumnIndex("checked_lesson_stage_ids");
        int checkedResultsColumn = cursor.getColumnIndex("checked_results");
        String lastDisplayCommand = cursor.getString(commandColumn);
        String commandTypeName = cursor.getString(commandTypeColumn);
        if (TextUtils.isEmpty(commandTypeName)) {
            Log.w("LESSON_SAVED_STATE", "Похоже, в бд нет сохраненного состояния для урока, только пустая запись, возвращаем null.");
            return null;
        }
        // Enum.valueOf throws IllegalArgumentException for a name that is not a MucCommandType
        // constant, so an unknown stored name fails the whole read.
        MucCommandType commandType = MucCommandType.valueOf(commandTypeName);
        // Opened lazily because the answers come from a separate table that the caller's cursor
        // does not cover.
        if (this.database == null) {
            this.database = getDatabase();
        }
        ArrayList<String> pupilAnswers = new ArrayList<>();
        // Both ids are spliced in as numbers; for lesson 12 with no current profile this is
        // "lesson_id=12 AND user_id=0".
        String selection = "lesson_id=" + this.stateLessonId + " AND user_id=" + this.userId;
        Cursor answersCursor = null;
        // An SQLiteException from the query or the reads is swallowed, leaving pupilAnswers empty
        // or holding the answers read so far; the inner finally closes the cursor either way.
        try {
            try {
                answersCursor = this.database.query("lesson_saved_state_pupil_answers", null, selection, null, null, null, null);
                int testAnswerColumn = answersCursor.getColumnIndex("test_answer");
                while (answersCursor.moveToNext()) {
                    pupilAnswers.add(answersCursor.getString(testAnswerColumn));
                }
            } finally {
                if (answersCursor != null) {
                    answersCursor.close();
                }
            }
        } catch (SQLiteException unused) {
        }
        long testBeginTime = cursor.getLong(testBeginTimeColumn);
        long testAddedTime = cursor.getLong(testAddedTimeColumn);
        String requiredBasesJson = cursor.getString(requiredBasesColumn);
        List requiredBases;
        // A missing JSON value and a parse failure both give null rather than an empty list, so a
        // state without a saved base list stays distinguishable.
        if (requiredBasesJson == null) {
            requiredBases = null;
        } else {
            ObjectMapper objectMapper = DataSource.mapper;
            CollectionType basesType = objectMapper.getTypeFactory()
                    .constructCollectionType(ArrayList.class, CheckBaseLoaded.BookPath.class);
            try {
                requiredBases = (List) objectMapper.readValue(requiredBasesJson, basesType);
            } catch (IOException e) {
                Tags.e("Не удалось десериализовать необходимые для урока базы: " + requiredBasesJson, e, "LESSON_SAVED_STATE", "IN_LESSON");
                requiredBases = null;
            }
        }
        if (requiredBases == null) {
            Tags.w("При восстановлении состояния урока нет сохраненных баз. Должны быть кроме случаев, когда мы вылетели до получения соответствующей команды, а значит, она не обрабатывалась и придет в слушатель активити при текущем запуске.", "LESSON_SAVED_STATE", "IN_LESSON");
        }
        String checkedStageIdsJson = cursor.getString(checkedStageIdsColumn);
        ObjectMapper stageMapper = DataSource.mapper;
        CollectionType stageIdsType = stageMapper.getTypeFactory().constructCollectionType(ArrayList.class, Integer.class);
        List checkedStageIds;
        // Empty or unparsable stage-id JSON falls back to an empty list, unlike requiredBases
        // above.
        if (TextUtils.isEmpty(checkedStageIdsJson)) {
            checkedStageIds = new ArrayList();
        } else {
            try {
                checkedStageIds = (List) stageMapper.readValue(checkedStageIdsJson, stageIdsType);
            } catch (IOException e) {
                Tags.w("Не удалось десериализовать ид этапов, по которым ученик поставил оценки в рамках взаимопроверки (" + checkedStageIdsJson + ")", new Throwable(), "IN_LESSON", "LESSON_SAVED_STATE");
                checkedStageIds = new ArrayList();
            }
        }
        String checkedResultsJson = cursor.getString(checkedResultsColumn);
        Map checkedResults;
        // The results are JSON of an Integer-to-Integer map; empty text gives an empty map.
        if (TextUtils.isEmpty(checkedResultsJson)) {
            checkedResults = new HashMap();
        } else {
            ObjectMapper resultsMapper = DataSource.mapper;
            MapType resultsType = resultsMapper.getTypeFactory().constructMapType(HashMap.class, Integer.class, Integer.class);
            try {
                checkedResults = (Map) resultsMapper.readValue(checkedResultsJson, resultsType);
            } catch (IOException e) {
                // unreadable results fall back to an empty map
                checkedResults = new HashMap();
            }
        }
        return commandType == null ? null : new PupilLessonSavedState(lastDisplayCommand, commandType, pupilAnswers, testBeginTime, testAddedTime, requiredBases, checkedStageIds, checkedResults);
    }

    /**
     * Runs the superclass cleanup of preferences and muc_commands first, then deletes this
     * lesson's saved rows and answers in one transaction, so both tables are cleared together or
     * not at all. Rows are picked by lesson id alone, so the entries of every user for the lesson
     * are removed.
     */
    @Override
    public void clearSavedState() {
        super.clearSavedState();
        SQLiteDatabase database = getDatabase();
        String whereClause = "lesson_id=" + this.stateLessonId;
        database.beginTransaction();
        try {
            database.delete("lesson_saved_state_pupils", whereClause, null);
            database.delete("lesson_saved_state_pupil_answers", whereClause, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Accepts Integer, Boolean, String or Long values and puts them into ContentValues under
     * columnName; any other type, null included, is logged and nothing is written.
     */
    public final void updateColumnValue(String columnName, Object columnValue) {
        ContentValues values = new ContentValues();
        if (columnValue instanceof Integer) {
            values.put(columnName, (Integer) columnValue);
        } else if (columnValue instanceof Boolean) {
            values.put(columnName, (Boolean) columnValue);
        } else if (columnValue instanceof String) {
            values.put(columnName, (String) columnValue);
        } else {
            if (!(columnValue instanceof Long)) {
                Log.w("LESSON_SAVED_STATE", "При попытке проапдейтить значение в базе получили columnValue неподдерживаемого типа "
                        + (columnValue == null ? "null" : columnValue.getClass().getSimpleName()));
                return;
            }
            values.put(columnName, (Long) columnValue);
        }
        // Updates every lesson_saved_state_pupils row of this lesson; a count of 0 means no saved
        // row exists yet, and it is only logged with a stack trace, not created.
        if (getDatabase().update("lesson_saved_state_pupils", values, "lesson_id=" + this.stateLessonId, null) == 0) {
            Log.w("LESSON_SAVED_STATE", "Апдейтили поле " + columnName + " в уроке " + this.stateLessonId
                    + " значением " + columnValue + ", ни 1 записи не проапдейтилось", new Throwable());
        }
    }

    /**
     * Hands the write to the superclass's background executor, so this returns before the value is
     * stored; the Throwable only records the caller's stack in the log.
     */
    public void scheduleTestAddedTimeWrite(long time) {
        Tags.d("Scheduling writing test added time: " + time, new Throwable(), "LESSON_SAVED_STATE");
        this.executor2.execute(new TestAddedTimeSaveTask(this, time));
    }
}
