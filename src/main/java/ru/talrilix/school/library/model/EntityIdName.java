package ru.talrilix.school.library.model;

import java.io.Serializable;

import lesson.content.Identifiable;

import org.json.JSONObject;

/**
 * Base of the models that carry a server id and a display name (subjects, lesson templates,
 * stages, test specifications and tasks). Gson and Jackson fill both fields as "id" and "name".
 */
public class EntityIdName implements Identifiable, Serializable {
    private static final long serialVersionUID = 1L;

    protected int id;
    protected String name;

    public EntityIdName() {
    }

    public EntityIdName(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Reads "id" and "name" from a server object; a missing id gives 0, a missing name null.
     */
    public EntityIdName(JSONObject json) {
        this.id = json.optInt("id");
        this.name = json.isNull("name") ? null : json.optString("name", null);
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
