/*
 * Class level entity read from and written to JSON under the same three keys, id, level and name,
 * so the constructor can parse the output of toJSON.
 */
package ru.talrilix.school.library.api2.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import ru.talrilix.school.library.api2.core.JsonSerializable;

public class ClassLevel extends Entity implements JsonSerializable, Serializable {
    public int level;
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ClassLevel(JSONObject object) {
        super(object);

        // Overwrites the id already set by Entity's constructor, so a missing id becomes -1 here
        // instead of Entity's 0. A missing level is also -1, and a missing name becomes "unknown".
        id = object.optInt("id", -1);
        level = object.optInt("level", -1);
        name = object.optString("name", "unknown");
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", id);
        object.put("level", level);
        object.put("name", name);

        return object;
    }
    @Override
    public String toString() {
        return "ClassLevel [name = " + name
                + ", level=" + level
                + ", id=" + id + "]";
    }
}
