/*
 * Cursor wrapper that reads JSON text columns as typed objects with its own Jackson mapper,
 * configured like the shared mapper in DataSource. It caches column-name lookups, so repeated
 * readJson or getColumnIndex calls for the same name do not search the wrapped cursor again.
 */
package app.lesson.state;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.api2.util.Tags;

public class JsonCursor extends CursorWrapper {
    public final ObjectMapper mapper = new ObjectMapper();
    public final Map<String, Integer> columnIndexCache = new HashMap<>();
    public final Cursor cursor;

    public JsonCursor(Cursor cursor) {
        super(cursor);
        this.cursor = cursor;
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL); // не включать null значения в JSON
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
    }

    public <T> T readJson(String columnName, Class<T> cls) {
        String s = getString(getColumnIndex(columnName));
        // A SQL NULL column gives null. Malformed JSON also gives null after a warning, instead of
        // throwing.
        if (s == null)
            return null;
        try {
            return mapper.readValue(s, cls);
        } catch (IOException e) {
            Tags.w("Failed to deserialize string: " + s, e, "SQLITE");
            return null;
        }
    }

    @Override
    public int getColumnIndex(String columnName) {
        Integer idx = columnIndexCache.get(columnName);
        if (idx == null) {
            // Missing columns are cached too, as the -1 the wrapped cursor returns, so a later
            // lookup gives -1 without asking again.
            idx = cursor.getColumnIndex(columnName);
            columnIndexCache.put(columnName, idx);
        }
        return idx;
    }

}
