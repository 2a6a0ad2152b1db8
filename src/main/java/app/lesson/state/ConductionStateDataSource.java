/*
 * Reads and writes per-room conduction rows in the lesson_conduction_manager table, keyed by
 * profile id together with room name. The constructor opens the shared database at once, so
 * deleteRoomState can use the database field directly. updateRoomValue instead fetches a fresh
 * handle through getDatabase. updateRoomLongAsync passes the work to the background executor
 * inherited from DataSource.
 */
package app.lesson.state;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ConductionStateDataSource extends DataSource {

    public ConductionStateDataSource() {
        super();
        openDatabase();
    }

    public void updateRoomLongAsync(int userId, String roomName, long value) {
        executor.execute(new BecameWrecklyBrokenUpdate(this, userId, roomName, value));
    }

    /**
     * удаляет состояние ведения комнаты
     *
     * @param userId идентификатор профиля
     * @param code   имя комнаты
     */
    public void deleteRoomState(int userId, String code) {
        // The profile id is placed in the clause as text, while the room name is bound through the
        // ? placeholder.
        String whereClause = "profile_id=" + userId
                + " and " + "room_name" + "=?";
        database.delete("lesson_conduction_manager", whereClause, new String[]{String.valueOf(code)});
    }

    public final void updateRoomValue(int userId, String code, String columnName, Object value) {
        ContentValues contentValues = new ContentValues();
        // Only Integer, Boolean, String and Long are written. Any other type, null included, is
        // logged and skipped with no update; for example, a Double value leaves the row unchanged.
        if (value instanceof Integer)
            contentValues.put(columnName, (Integer) value);
        else if (value instanceof Boolean)
            contentValues.put(columnName, (Boolean) value);
        else if (value instanceof String)
            contentValues.put(columnName, (String) value);
        else if (value instanceof Long)
            contentValues.put(columnName, (Long) value);
        else {
            Log.w("LESSON_SAVED_STATE",
                  new StringBuilder("При попытке проапдейтить значение в базе получили columnValue неподдерживаемого типа ")
                          .append(value == null ? "null" : value.getClass().getSimpleName()).toString());
            return;
        }

        SQLiteDatabase dao = getDatabase();
        String whereClause = "profile_id=" + userId + " AND " + "room_name" + "=?";
        dao.update("lesson_conduction_manager", contentValues, whereClause, new String[]{String.valueOf(code)});
    }

}
