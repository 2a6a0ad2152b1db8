/*
 * Builds a TestAnswerStatistics from a JSON array by turning each element into a VariantSummary
 * through the parser's codec and collecting the summaries in array order.
 */
package ru.talrilix.school.library.api2.jabber.muc.jackson;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.io.IOException;

import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;

public class TestAnswerStatisticsDeserializer extends JsonDeserializer<TestAnswerStatistics> {
    @Override
    public TestAnswerStatistics deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        TestAnswerStatistics statistics = new TestAnswerStatistics();
        ObjectCodec codec = jp.getCodec();
        // readTree consumes the whole array; if the top value is not an array, the assignment to
        // ArrayNode fails with a ClassCastException.
        ArrayNode arrayNode = codec.readTree(jp);
        for (JsonNode node : arrayNode) {
            // traverse() gives a fresh parser over this one element, so the codec's normal
            // VariantSummary mapping applies to it.
            TestAnswerStatistics.VariantSummary summary = codec.readValue(node.traverse(), TestAnswerStatistics.VariantSummary.class);
            statistics.summaries.add(summary);
        }
        return statistics;
    }
}
