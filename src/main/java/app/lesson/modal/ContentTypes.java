/*
 * Holds a shared, static map from strings to ContentType and an enum of content kinds.
 */
package app.lesson.modal;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.jni.ContentType;

public class ContentTypes {
    /**
     * Starts empty and is shared by all code through this static field.
     */
    public static final Map<String, ContentType> contentTypes = new HashMap<>();

    public enum ContentKind {
        CONTENT,
        TEST,
        HOMEWORK,
        LABORATORY,
        UNKNOWN,
    }
}
