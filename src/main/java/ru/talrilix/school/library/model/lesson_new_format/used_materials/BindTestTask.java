/*
 * Holds a used material with just a key and material id, created by Jackson through the annotated
 * constructor, and identifies itself with the BIND_TEST_TASK type.
 */
package ru.talrilix.school.library.model.lesson_new_format.used_materials;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BindTestTask extends UsedMaterial {

    @JsonCreator
    public BindTestTask(@JsonProperty("key") @NonNull String key,
                        @JsonProperty("material_id") int materialId) {
        super(key, materialId);
    }

    @Override
    public MaterialType getType() {
        return MaterialType.BIND_TEST_TASK;
    }
}
