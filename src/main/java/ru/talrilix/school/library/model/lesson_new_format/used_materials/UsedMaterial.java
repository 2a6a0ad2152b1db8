/*
 * Defines the abstract base for lesson materials that Jackson reads polymorphically by the
 * material_type property, choosing a subclass by its type name. Each material keeps a key and
 * material id, which alone decide equality and hash, plus a mutable validity flag. The nested
 * MaterialType enum converts between constants and server strings in both directions, so getType
 * is written back out as the same names that drive subtype selection.
 */
package ru.talrilix.school.library.model.lesson_new_format.used_materials;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonValue;

import f.a.a.a.n2.logging.CrashReporter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "material_type"
)
@JsonSubTypes({
        @JsonSubTypes.Type(value = ComposedDocument.class, name = "ComposedDocument"),
        @JsonSubTypes.Type(value = BindTestTask.class,      name = "BindTestTask"),
        @JsonSubTypes.Type(value = BindTestSpecification.class, name = "BindTestSpecification"),
        @JsonSubTypes.Type(value = BookVersion.class,      name = "BookVersion"),
        @JsonSubTypes.Type(value = BookVersion.class,      name = "Epub"),
        @JsonSubTypes.Type(value = AtomicObject.class,      name = "AtomicObject")
})
public abstract class UsedMaterial {

    @NonNull
    @JsonProperty("key")
    private final String key;

    @JsonProperty("material_id")
    private final int materialId;

    // Starts true and is changed only through setValid; it takes no part in equals or hashCode.
    private boolean isValid = true;

    public UsedMaterial(@NonNull String key, int materialId) {
        this.key = key;
        this.materialId = materialId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof check lets materials of different subclasses compare equal when key and
        // id match; subclass fields such as a file are not compared.
        if (!(o instanceof UsedMaterial)) return false;
        UsedMaterial that = (UsedMaterial) o;
        return (Objects.equals(key, that.key)) && (materialId == that.materialId);
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public int getMaterialId() {
        return materialId;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash = 31 * hash + (key != null ? key.hashCode() : 0);
        // Example: key "a" (hash 97) and id 5 give 31 * 97 + 5 = 3012.
        hash = 31 * hash + materialId;
        return hash;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    @JsonProperty("material_type")
    abstract public MaterialType getType();

    public enum MaterialType {
        ATOMIC_OBJECT,
        BIND_TEST_SPECIFICATION,
        BIND_TEST_TASK,
        BOOK_VERSION,
        EPUB,
        COMPOSED_DOCUMENT;

        private static final Map<String, MaterialType> serverStringsMap;
        static {
            Map<String, MaterialType> map = new HashMap<>();
            map.put("AtomicObject", ATOMIC_OBJECT);
            map.put("ComposedDocument", COMPOSED_DOCUMENT);
            map.put("BookVersion", BOOK_VERSION);
            map.put("Epub", EPUB);
            map.put("BindTestSpecification", BIND_TEST_SPECIFICATION);
            map.put("BindTestTask", BIND_TEST_TASK);
            serverStringsMap = Collections.unmodifiableMap(map);
        }

        /**
         * Jackson uses this to read a MaterialType from a string; null, empty or unrecognised
         * strings all yield null.
         */
        @JsonCreator
        @Nullable
        public static MaterialType fromServerString(String serverString) {
            if (TextUtils.isEmpty(serverString)) {
                return null;
            }

            return serverStringsMap.get(serverString);
        }

        @JsonValue
        public String getValue() {
            // The reverse lookup scans the map entries for this constant, so EPUB returns "Epub";
            // when no entry matches, the unknown constant is reported and "BookVersion" is
            // written.
            for (Map.Entry<String, MaterialType> entry: serverStringsMap.entrySet()) {
                if (entry.getValue() == this) {
                    return entry.getKey();
                }
            }
            CrashReporter.reportMessage("Unknown constant " + this, "APP");
            return "BookVersion";
        }
    }
}
