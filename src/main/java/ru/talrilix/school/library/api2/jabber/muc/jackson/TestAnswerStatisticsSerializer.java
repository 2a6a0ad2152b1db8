/*
 * Writes a TestAnswerStatistics as a JSON array with one object per variant summary, each holding
 * title, hasStudents and either a detailed or a plain percent.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;

public class TestAnswerStatisticsSerializer extends JsonSerializer<TestAnswerStatistics> {
    @Override
    public void serialize(TestAnswerStatistics value, JsonGenerator jgen, SerializerProvider provider)
            throws IOException {

        jgen.writeStartArray();
        // Read once, so every object in the array uses the same percent form.
        final boolean isDetailed = value.isDetailed();
        for (TestAnswerStatistics.VariantSummary summary : value) {
            jgen.writeStartObject();
            jgen.writeStringField("title", summary.title);
            jgen.writeBooleanField("hasStudents", summary.hasStudents);
            // Exactly one percent field goes into each object: when detailed, percent_detailed is
            // written through the codec's mapping; otherwise percent is written as a plain number.
            if (isDetailed) {
                jgen.writeObjectField("percent_detailed", summary.percentDetailed);
            } else {
                jgen.writeNumberField("percent", summary.percent);
            }
            jgen.writeEndObject();
        }
        jgen.writeEndArray();
    }
}
