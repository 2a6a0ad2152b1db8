/*
 * Creates the Gson instance used for JSON conversion. It registers custom adapters for several
 * lesson, book, device and subject model types, and fixes how dates, nulls and special
 * floating-point values are handled.
 */
package app.network.di2;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.lesson.kind.LessonType;
import ru.talrilix.school.library.api.deserializer.BookTypeDeserializer;
import ru.talrilix.school.library.api.deserializer.CalendarLessonStatusDeserializer;
import ru.talrilix.school.library.api.deserializer.DeviceTypeDeserializer;
import ru.talrilix.school.library.api.deserializer.JsonContentDeserializer;
import ru.talrilix.school.library.api.deserializer.LessonStageDeserializer;
import ru.talrilix.school.library.api.deserializer.SubjectDeserializer;
import ru.talrilix.school.library.api.deserializer.UnionTypeDeserializer;
import ru.talrilix.school.library.api.model.lesson.CalendarLesson;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.JsonContentDTO;
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.LessonStageDTO;
import ru.talrilix.school.library.model.BookType;
import ru.talrilix.school.library.model.Subject;

public final class GsonProvider implements Provider {
    public final ResponseConverterFactory module;

    public GsonProvider(ResponseConverterFactory module) {
        this.module = module;
    }

    @Override
    public Object get() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // registerTypeAdapter matches only the exact class given. Subclasses of
        // CalendarLesson.Status, LessonType, JsonContentDTO and Subject therefore fall back to
        // Gson's default handling.
        gsonBuilder.registerTypeAdapter(CalendarLesson.Status.class, new CalendarLessonStatusDeserializer());
        gsonBuilder.registerTypeAdapter(LessonType.class, new UnionTypeDeserializer());
        gsonBuilder.registerTypeAdapter(JsonContentDTO.class, new JsonContentDeserializer());
        // registerTypeHierarchyAdapter also matches subclasses, so every subtype of BookType,
        // LessonStageBookItem.DeviceType or LessonStageDTO goes through these adapters.
        gsonBuilder.registerTypeHierarchyAdapter(BookType.class, new BookTypeDeserializer());
        gsonBuilder.registerTypeHierarchyAdapter(LessonStageBookItem.DeviceType.class, new DeviceTypeDeserializer());
        gsonBuilder.registerTypeHierarchyAdapter(LessonStageDTO.class, new LessonStageDeserializer());
        gsonBuilder.registerTypeAdapter(Subject.class, new SubjectDeserializer());
        // Without this setting, Gson throws IllegalArgumentException when it serializes NaN or
        // infinite float and double values. With it, those values are written as NaN, Infinity or
        // -Infinity.
        gsonBuilder.serializeSpecialFloatingPointValues();
        // This pattern applies to java.util.Date values in both directions. Z writes the numeric
        // zone offset, for example +0300.
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
        // Null fields are written as explicit JSON null instead of being left out. This changes
        // the request bodies sent through the Gson converter.
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        return gson;
    }
}
