/*
 * Runnable that writes a whole LessonConduction snapshot for one teacher into the
 * lesson_conduction_manager table. The row is built from the conduction's room, its
 * JSON-serialised state, three flags, the template id and the uuid. CONFLICT_REPLACE makes a row
 * that clashes on a unique key replace the existing one rather than fail.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public final class LessonConductionSaveTask implements Runnable {
    public final ConductionStateDataSource store;
    public final int teacherId;
    public final LessonConduction conduction;

    public LessonConductionSaveTask(ConductionStateDataSource store, int teacherId, LessonConduction conduction) {
        this.store = store;
        this.teacherId = teacherId;
        this.conduction = conduction;
    }

    @Override
    public void run() {
        ContentValues values = new ContentValues();
        values.put("profile_id", teacherId);
        values.put("room_name", conduction.getRoom());
        // If the state can't be serialised, the error is logged and the row is still written, with
        // no state value in it.
        try {
            values.put("state", DataSource.mapper.writeValueAsString(conduction.getState()));
        } catch (IOException e) {
            Tags.e(new StringBuilder("Не удалось сохранить состояние ").append(conduction.getState()).toString(), e, "LESSON_LIFECYCLE");
        }
        values.put("is_wreckly_broken_due_to_no_teacher", conduction.isWrecklyBrokenDueToNoTeacher());
        values.put("start_lesson_received", conduction.isStartLessonReceived());
        values.put("received_invite", conduction.isReceivedInvite());
        values.put("lesson_template_id", conduction.getLessonTemplateId());
        values.put("lesson_conduction_uuid", conduction.getUuid());

        // The table's constraints decide which old row is replaced, and the replaced row loses
        // every column it held.
        store.database.insertWithOnConflict("lesson_conduction_manager", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
