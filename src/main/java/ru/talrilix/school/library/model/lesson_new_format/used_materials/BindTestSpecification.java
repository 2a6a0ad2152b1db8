/*
 * Represents a used material described only by the shared key and material id; Jackson builds it
 * from those two JSON properties and it reports BIND_TEST_SPECIFICATION as its type.
 */
package ru.talrilix.school.library.model.lesson_new_format.used_materials;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BindTestSpecification extends UsedMaterial {

    @JsonCreator
    public BindTestSpecification(@JsonProperty("key") @NonNull String key,
                                 @JsonProperty("material_id") int materialId) {
        super(key, materialId);
    }

    @Override
    public MaterialType getType() {
        return MaterialType.BIND_TEST_SPECIFICATION;
    }
}
