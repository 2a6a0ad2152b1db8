/*
 * Holds a testing-system variant: its id and its tasks, each with an id, a name and a type.
 * Jackson can map it through the creators, and Gson through SerializedName on the fields. TaskType
 * turns the API's type strings into constants through a fixed lookup table.
 */
package ru.talrilix.school.library.model.testing_system;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import lesson.content.Identifiable;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.model.EntityIdName;

public class GeneratedVariant
implements Identifiable {
    @com.google.gson.annotations.SerializedName(value="id")
    private final int id;
    @com.google.gson.annotations.SerializedName(value="tasks")
    private final List<Task> tasks;

    @JsonCreator
    public GeneratedVariant(@JsonProperty(value="id") int id, @JsonProperty(value="tasks") List<Task> tasks) {
        this.id = id;
        this.tasks = tasks;
    }

    @Override
    public int getId() {
        return this.id;
    }

    public List<Task> getTasks() {
        return this.tasks;
    }

    public static enum TaskType {
        SINGLE,
        MULTIPLE,
        NUMBER,
        STRING,
        MATCH,
        ORDER,
        GROUPS,
        TABLE,
        FREE;

        /**
         * Keyed by the API type string, so answer/match maps to MATCH; it is made unmodifiable
         * once the static block fills it.
         */
        private static final Map<String, TaskType> apiMap;

        /**
         * Jackson builds TaskType through this lookup, so any string not in apiMap gives null
         * rather than an error.
         */
        @JsonCreator
        public static TaskType deserializeFromTestingSystemResponse(String apiValue) {
            return apiMap.get(apiValue);
        }

        static {
            HashMap<String, TaskType> m = new HashMap<String, TaskType>();
            m.put("answer/single", SINGLE);
            m.put("answer/multiple", MULTIPLE);
            m.put("answer/number", NUMBER);
            m.put("answer/string", STRING);
            m.put("answer/match", MATCH);
            m.put("answer/order", ORDER);
            m.put("answer/groups", GROUPS);
            m.put("answer/table", TABLE);
            m.put("answer/free", FREE);
            apiMap = Collections.unmodifiableMap(m);
        }
    }

    /**
     * Keeps the id and name handled by EntityIdName and adds the task type.
     */
    public static class Task
    extends EntityIdName {
        @com.google.gson.annotations.SerializedName(value="type")
        private final TaskType type;

        @JsonCreator
        public Task(@JsonProperty(value="id") int id, @JsonProperty(value="name") String name, @JsonProperty(value="type") TaskType type) {
            super(id, name);
            this.type = type;
        }

        public TaskType getType() {
            return this.type;
        }
    }
}
