/*
 * Deserializes a used material that carries a file string alongside the shared key and material
 * id, and reports ATOMIC_OBJECT as its type; the file value is stored as received, with no
 * encoding or URL building.
 */
package ru.talrilix.school.library.model.lesson_new_format.used_materials;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AtomicObject extends UsedMaterial {

    @NonNull
    @JsonProperty("file")
    private final String file;

    @NonNull
    public String getFile() {
        return file;
    }

    @JsonCreator
    public AtomicObject(
            @JsonProperty("key") @NonNull String key,
            @JsonProperty("material_id") int materialId,
            @JsonProperty("file") @NonNull String file
    ) {
        super(key, materialId);
        this.file = file;
    }

    @Override
    public UsedMaterial.MaterialType getType() {
        return UsedMaterial.MaterialType.ATOMIC_OBJECT;
    }
}
