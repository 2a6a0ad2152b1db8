/*
 * Persists and restores a teacher's in-lesson state for one lesson id. The state is split between
 * SharedPreferences (current stage id, end time, time-sync flag) and rows of
 * lesson_saved_state_lesson_stages keyed by lesson_id and stage_id. Stage writers change single
 * columns of an existing row through SQL UPDATE, serialising objects with the shared DataSource
 * mapper. They never insert, so an update with no matching row has no effect. precookData reads
 * the state back, and readSavedStage rebuilds each row, rolling test stages that have no
 * allocation back to allocating. clearSavedState removes the preference keys and this lesson's
 * stage and children rows.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.MapType;

import app.auth.session.CommonUtilsKt;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.TeacherLessonSavedState;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

/**
 * The constructor calls openDatabase only after super(lessonId), so lessonId is already set when
 * the database opens.
 */
public class LessonSavedStateDb extends LessonSavedStateStore {

    public LessonSavedStateDb(int lessonId) {
        super(lessonId);
        openDatabase();
    }

    @Override
    public SQLiteDatabase getDatabase() {
        // Each call asks the shared helper again. SQLiteOpenHelper caches the open database, so
        // repeated calls return the same instance rather than reopening it.
        SQLiteOpenHelper helper = DatabaseProvider.helper;
        try {
            return helper.getWritableDatabase();
        } catch (SQLiteException e) {
            // Fall back to a read-only database if the writable one can't be opened
            return helper.getReadableDatabase();
        }
    }

    @Override
    public void clearSavedState() {
        // The superclass clears its own part first. Once the stage id key is removed, precookData
        // returns null even if some rows were left behind.
        super.clearSavedState();
        SQLiteDatabase database = getDatabase();
        // lessonId is an int, so putting it straight into the where clause needs no argument
        // array; for example, the clause reads lesson_id=5.
        String condition = "lesson_id=" + lessonId;
        // apply() writes to disk asynchronously but changes the in-memory preferences at once, so
        // a following precookData already sees the key gone.
        SharedPreferences.Editor editor = preferences.getPreferences().edit();
        editor.remove(preferences.getStageIdKey());
        editor.apply();
        SharedPreferences.Editor endTimeEditor = preferences.getPreferences().edit();
        endTimeEditor.remove(preferences.getEndTimeKey());
        endTimeEditor.apply();
        SharedPreferences.Editor synchronizedEditor = preferences.getPreferences().edit();
        synchronizedEditor.remove(preferences.getSynchronizedKey());
        synchronizedEditor.apply();
        // Both deletes share one transaction. If either throws, neither table is changed.
        database.beginTransaction();
        try {
            database.delete("lesson_saved_state_lesson_stages", condition, null);
            database.delete("lesson_saved_state_children", condition, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** The lesson's end time is saved as soon as it is set (TeacherLessonModel.setEndTime). */
    public void saveEndTime(long endTime) {
        preferences.setEndTime(endTime);
    }

    /**
     * Stored in preferences, not SQLite. precookData reads it back with false as the default.
     */
    public void saveIsTimeSynchronized(boolean isTimeSynchronized) {
        preferences.setSynchronized(isTimeSynchronized);
    }

    /**
     * The saved lesson: current stage, end time and sync flag from the preferences, and this
     * lesson's stage rows; null when no stage was saved or a row can't be read.
     */
    public TeacherLessonSavedState precookData() {
        SharedPreferences prefs = preferences.getPreferences();
        // The stage id key marks whether any state was saved. Without it, nothing is restored even
        // if stage rows still exist.
        if (!prefs.contains(preferences.getStageIdKey())) {
            return null;
        }
        // A missing end-time key or sync key falls back to 0 or false.
        TeacherLessonSavedState state = new TeacherLessonSavedState(prefs.getInt(preferences.getStageIdKey(), 0),
                prefs.getLong(preferences.getEndTimeKey(), 0L), prefs.getBoolean(preferences.getSynchronizedKey(), false));
        // There is no ORDER BY, so stages are added in whatever order SQLite returns the rows.
        JsonCursor cursor = new JsonCursor(getDatabase().query("lesson_saved_state_lesson_stages", null, "lesson_id=?",
                new String[]{String.valueOf(lessonId)}, null, null, null));
        try {
            while (cursor.moveToNext()) {
                state.addSavedLessonStage(readSavedStage(cursor));
            }
        } catch (IOException e) {
            Tags.w("Не удалось прочитать сохраненные этапы урока", e, "LESSON_SAVED_STATE");
            return null;
        } finally {
            cursor.close();
        }
        return state;
    }

    /**
     * Rebuilds one stage from the cursor's current row. Each column index is looked up by name, so
     * the column order in the table does not matter. stage_state and selected_stat_type must hold
     * enum constant names.
     */
    public final TeacherLessonSavedState.SavedLessonStage readSavedStage(JsonCursor cursor) throws IOException {
        int colIndex;
        colIndex = cursor.getColumnIndex("stage_id");
        int stageId = cursor.getInt(colIndex);
        colIndex = cursor.getColumnIndex("stage_state");
        LessonStage.State stageState = LessonStage.State.valueOf(cursor.getString(colIndex));
        colIndex = cursor.getColumnIndex("selected_stat_type");
        BroadcastInfo.StatType selectedStatType = BroadcastInfo.StatType.valueOf(cursor.getString(colIndex));
        colIndex = cursor.getColumnIndex("selected_position");
        int selectedPosition = cursor.getInt(colIndex);
        ObjectMapper mapper = DataSource.mapper;
        colIndex = cursor.getColumnIndex("broadcast_info");
        BroadcastInfo broadcastInfo = mapper.readValue(cursor.getString(colIndex), BroadcastInfo.class);
        colIndex = cursor.getColumnIndex("selected_pupil_variant");
        int selectedPupilVariant = cursor.getInt(colIndex);
        colIndex = cursor.getColumnIndex("selected_pupil_index");
        int selectedPupilIndex = cursor.getInt(colIndex);
        colIndex = cursor.getColumnIndex("selected_question_variant");
        int selectedQuestionVariant = cursor.getInt(colIndex);
        colIndex = cursor.getColumnIndex("selected_question_index");
        int selectedQuestionIndex = cursor.getInt(colIndex);
        colIndex = cursor.getColumnIndex("show_pupil_names");
        // Booleans are stored as integers, and only 1 counts as true.
        boolean showPupilNames = cursor.getInt(colIndex) == 1;
        HashMap<Integer, ArrayList<Integer>> allocation;
        boolean resetTest = false;

        colIndex = cursor.getColumnIndex("test_begin_time");
        long testBeginTime = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("test_added_time");
        long testAddedTime = cursor.getLong(colIndex);
        colIndex = cursor.getColumnIndex("homework_item_map");
        MapType mapType = mapper.getTypeFactory().constructMapType(HashMap.class, Integer.class, Boolean.class);
        String homeworkItemMapString = cursor.getString(colIndex);
        // A null or empty homework map becomes an empty map, never null.
        Map<Integer, Boolean> homeworkItemToPupilCheatCopying = TextUtils.isEmpty(homeworkItemMapString)
                ? new HashMap<Integer, Boolean>()
                : mapper.<Map<Integer, Boolean>>readValue(homeworkItemMapString, mapType);

        colIndex = cursor.getColumnIndex("displaying_book_item_id");
        int displayingBookItemId = cursor.getInt(colIndex);

        colIndex = cursor.getColumnIndex("allocation");
        String allocationString = cursor.getString(colIndex);
        // An empty allocation while the stage is testing, finished or analysing a blitz is
        // inconsistent. For example, a row saved as FINISHED with no allocation comes back as
        // ALLOCATING_STUDENTS, with begin and added times of 0 and, further down, no specification
        // or variants.
        if (TextUtils.isEmpty(allocationString)) {
            if (CommonUtilsKt.isOneOf(stageState, LessonStage.State.DOING_TEST, LessonStage.State.FINISHED, LessonStage.State.ANALYZING_BLITZ)) {
                Log.w("LESSON_SAVED_STATE", "При восстановлении состояния урока обнаружили, что состояние этапа - " + stageState + ", а распределения нет, поменяем состояние на ALLOCATING_STUDENTS и сбросим все, что связано с тестом в этапе");
                stageState = LessonStage.State.ALLOCATING_STUDENTS;
                testBeginTime = 0L;
                testAddedTime = 0L;
                resetTest = true;
            }
            // An empty value leaves allocation null in every state. A stored JSON null text also
            // parses back to null, but it is not empty, so it does not trigger the reset.
            allocation = null;
        } else {
            // The anonymous TypeReference keeps the nested generic types, so keys come back as
            // Integer and values as ArrayList<Integer>.
            TypeReference<HashMap<Integer,ArrayList<Integer>>> typeReference
                    = new TypeReference<HashMap<Integer,ArrayList<Integer>>>() {};
            allocation = mapper.readValue(allocationString, typeReference);
        }

        colIndex = cursor.getColumnIndex("show_dialogs_for_pupils");
        String dialogsPupilsString = cursor.getString(colIndex);
        CollectionType setType = mapper.getTypeFactory().constructCollectionType(HashSet.class, Integer.class);
        // A null or empty value becomes an empty set.
        Set<Integer> dialogsForPupils = TextUtils.isEmpty(dialogsPupilsString) ? new HashSet<Integer>() : mapper.<HashSet<Integer>>readValue(dialogsPupilsString, setType);
        Specification testSpecification = cursor.readJson("test_specification", Specification.class);

        colIndex = cursor.getColumnIndex("generated_variants_id");
        int generatedVariantsId = cursor.getInt(colIndex);
        CollectionType variantsType = mapper.getTypeFactory().constructCollectionType(ArrayList.class, GeneratedVariant.class);
        List<GeneratedVariant> generatedVariants = null;
        colIndex = cursor.getColumnIndex("generated_variants");
        String generatedVariantsString = cursor.getString(colIndex);
        // generated_variants is optional. A null column or unreadable JSON leaves the list null,
        // and unlike the other JSON columns, a parse failure here is only logged and does not fail
        // the row.
        if (generatedVariantsString != null) {
            try {
                generatedVariants = cursor.mapper.readValue(generatedVariantsString, variantsType);
            } catch (IOException e) {
                Tags.w("Failed to deserialize string: " + generatedVariantsString, e, "SQLITE");
            }
        }
        // The reset runs after every read, so it overrides whatever test data the row held.
        if (resetTest) {
            testSpecification = null;
            generatedVariantsId = 0;
            generatedVariants = null;
        }

        return new TeacherLessonSavedState.SavedLessonStage(stageId, stageState, selectedStatType, selectedPosition, broadcastInfo,
                selectedPupilVariant, selectedPupilIndex, selectedQuestionVariant, selectedQuestionIndex, showPupilNames, allocation,
                testBeginTime, testAddedTime, homeworkItemToPupilCheatCopying, displayingBookItemId, dialogsForPupils, testSpecification,
                generatedVariantsId, generatedVariants);
    }

    /**
     * Returns null instead of throwing when Jackson can't serialise the info, so callers must
     * handle a null.
     */
    public final String serializeBroadcastInfo(BroadcastInfo broadcastInfo) {
        try {
            return DataSource.mapper.writeValueAsString(broadcastInfo);
        } catch (IOException e) {
            Log.w("LESSON_SAVED_STATE", "Ошибка при сериализации BroadcastInfo", e);
            return null;
        }
    }

    /**
     * Writes one column of this lesson's row for stageId. Only null, String, Integer and Long are
     * accepted; any other type, such as a Boolean, is logged and nothing is written.
     */
    public final void updateStageValue(int stageId, String columnName, Object columnValue) {
        ContentValues contentValues = new ContentValues();
        if (columnValue == null) {
            contentValues.putNull(columnName);
        } else if (columnValue instanceof String) {
            contentValues.put(columnName, (String)columnValue);
        } else if (columnValue instanceof Integer) {
            contentValues.put(columnName, (Integer)columnValue);
        } else if (columnValue instanceof Long) {
            contentValues.put(columnName, (Long)columnValue);
        } else {
            Log.w("LESSON_SAVED_STATE", new StringBuilder("При попытке пропадейтить значение в базе получили columnValue неподдерживаемого типа ")
                    .append(columnValue.getClass().getSimpleName()).toString());
            return;
        }

        SQLiteDatabase database = getDatabase();
        // Both ids are ints, so the clause is built by concatenation; lessonId 5 and stageId 2
        // give lesson_id=5 AND stage_id=2.
        String whereClause = new StringBuilder("lesson_id=")
                .append(lessonId)
                .append(" AND ")
                .append("stage_id")
                .append("=")
                .append(stageId)
                .toString();
        database.update("lesson_saved_state_lesson_stages", contentValues, whereClause, null);
    }

    /**
     * A null object clears the column. A serialisation error is logged with the caller's message,
     * and an SQLiteException from the update is not caught here.
     */
    public final void updateStageJson(int stageId, String columnName, Object object, String errorMessage) {
        String json;
        try {
            json = object == null ? null : DataSource.mapper.writeValueAsString(object);
            updateStageValue(stageId, columnName, json);
        } catch (IOException e) {
            Tags.w(errorMessage, e, "IN_LESSON", "LESSON_SAVED_STATE");
        }
    }

    /**
     * JSON and SQLite failures are both logged only at debug level, so a failed save is silent to
     * the caller. A null allocation is stored as the JSON text null.
     */
    public void saveAllocation(int stageId, HashMap<Integer, ArrayList<Integer>> allocation) {
        try {
            String value = DataSource.mapper.writeValueAsString(allocation);
            updateStageValue(stageId, "allocation", value);
        } catch (IOException e) {
            Log.d("LESSON_SAVED_STATE", "Не удалось записать Allocation в базу", e);
        } catch (SQLiteException e) {
            Log.d("LESSON_SAVED_STATE", "Не удалось записать Allocation в базу", e);
        }
    }

    /**
     * Both pupil fields go into a single UPDATE statement, so the variant and the index change
     * together.
     */
    public void saveSelectedPupil(int stageId, int selectedPupilVariant, int selectedPupilIndex) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("selected_pupil_variant", selectedPupilVariant);
        contentValues.put("selected_pupil_index", selectedPupilIndex);

        SQLiteDatabase database = getDatabase();
        String whereClause = new StringBuilder("lesson_id=")
                .append(lessonId)
                .append(" AND ")
                .append("stage_id")
                .append("=")
                .append(stageId)
                .toString();
        database.update("lesson_saved_state_lesson_stages", contentValues, whereClause, null);
    }

    /**
     * Like saveSelectedPupil, both question fields are written in one UPDATE for this lesson and
     * stage.
     */
    public void saveSelectedQuestion(int stageId, int selectedQuestionVariant, int selectedQuestionIndex) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("selected_question_variant", selectedQuestionVariant);
        contentValues.put("selected_question_index", selectedQuestionIndex);

        SQLiteDatabase database = getDatabase();
        String whereClause = new StringBuilder("lesson_id=")
                .append(lessonId)
                .append(" AND ")
                .append("stage_id")
                .append("=")
                .append(stageId)
                .toString();
        database.update("lesson_saved_state_lesson_stages", contentValues, whereClause, null);
    }

    /**
     * Stored as a JSON array. readSavedStage turns it back into a HashSet, so the order is not
     * kept, and an SQLiteException from the update propagates.
     */
    public void saveDialogPupils(int stageId, Set<Integer> pupilIds) {
        try {
            String value = DataSource.mapper.writeValueAsString(pupilIds);
            updateStageValue(stageId, "show_dialogs_for_pupils", value);
        } catch (IOException e) {
            Tags.e("Не удалось записать в базу ид учеников, для которых надо выбрать вариант.", e, "IN_LESSON");
        }
    }
}
