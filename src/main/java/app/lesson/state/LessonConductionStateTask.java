/*
 * Runnable that serialises a conduction's current state to JSON and stores it in the state column
 * of the row for the given stage id and the conduction's own room.
 */
package app.lesson.state;

import java.io.IOException;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;

public final class LessonConductionStateTask implements Runnable {
    public final ConductionStateDataSource store;
    public final int stageId;
    public final LessonConduction conduction;

    public LessonConductionStateTask(ConductionStateDataSource store, int stageId, LessonConduction conduction) {
        this.store = store;
        this.stageId = stageId;
        this.conduction = conduction;
    }

    @Override
    public void run() {
        try {
            store.updateRoomValue(stageId, conduction.getRoom(), "state",
                    DataSource.mapper.writeValueAsString(conduction.getState()));
        } catch (IOException e) {
            Tags.w("Не удалось пропадейтить состояние ведения урока в SQLite.", e, "LESSON_LIFECYCLE");
        }
    }
}
