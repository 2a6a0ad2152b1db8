/*
 * Carries per-variant answer statistics as a SHOW_TEST_ANSWER_STATISTICS command, held as an
 * ordered list of VariantSummary entries. Each entry has a title, a percentage, an optional
 * per-status percentage map and a flag for whether the variant has students. Entries come from
 * aggregated answers, from an empty teacher-side template, or from JSON through the custom classes
 * named on the class. The list can be iterated or deep-copied, and it counts as detailed when its
 * first entry has the per-status map.
 */
package ru.talrilix.school.library.model.muc.commands;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import ru.talrilix.school.library.api2.jabber.muc.jackson.TestAnswerStatisticsDeserializer;
import ru.talrilix.school.library.api2.jabber.muc.jackson.TestAnswerStatisticsSerializer;
import ru.talrilix.school.library.model.AggregatedAnswers;
import ru.talrilix.school.library.model.QuestionStatus;
import ru.talrilix.school.library.model.muc.MucCommandType;

@JsonDeserialize(using = TestAnswerStatisticsDeserializer.class)
@JsonSerialize(using = TestAnswerStatisticsSerializer.class)
public class TestAnswerStatistics extends MucCommand implements Iterable<TestAnswerStatistics.VariantSummary> {
    public static class VariantSummary {
        public final String title;
        public float percent;
        @JsonProperty("percent_detailed")
        public HashMap<QuestionStatus, Float> percentDetailed;
        public final boolean hasStudents;

        @JsonCreator
        public VariantSummary(@JsonProperty("title") String title,
                              @JsonProperty("percent") float percent,
                              @JsonProperty("percent_detailed") HashMap<QuestionStatus, Float> percentDetailed,
                              @JsonProperty("hasStudents") boolean hasStudents) {
            this.title = title;
            this.percent = percent;
            // Copies the map so that later changes to the caller's map do not reach this summary.
            this.percentDetailed = percentDetailed == null ? null : new HashMap<>(percentDetailed);
            this.hasStudents = hasStudents;
        }

        /**
         * Every status gets 0 except UNKNOWN, which gets 100, so a variant with no answers yet
         * shows its whole share as unknown.
         */
        public static VariantSummary createEmptyForTeacher(String title, boolean hasStudents) {
            HashMap<QuestionStatus, Float> percentDetailed = new HashMap<>();
            for (QuestionStatus status : QuestionStatus.values()) {
                percentDetailed.put(status, status == QuestionStatus.UNKNOWN ? 100f : 0f);
            }

            return new VariantSummary(title, 0f, percentDetailed, hasStudents);
        }

        /**
         * Takes each status's share from answers.getPercentage, leaves percent at 0, and sets
         * hasStudents only when the count is above zero. For example, a count of 0 gives
         * hasStudents false.
         */
        public static VariantSummary from(AggregatedAnswers answers) {
            HashMap<QuestionStatus, Float> percentDetailed = new HashMap<>();
            for (QuestionStatus status : QuestionStatus.values()) {
                percentDetailed.put(status, answers.getPercentage(status));
            }

            return new VariantSummary(answers.getTitle(), 0f, percentDetailed,
                    answers.getCount() > 0);
        }

        public VariantSummary(VariantSummary original) {
            this.title = original.title;
            this.percent = original.percent;
            this.percentDetailed = original.percentDetailed == null ? null : new HashMap<>(original.percentDetailed);
            this.hasStudents = original.hasStudents;
        }
    }

    private static final long serialVersionUID = 1;
    public final List<VariantSummary> summaries;

    public TestAnswerStatistics() {
        summaries = new ArrayList<>();
    }

    @Override
    public MucCommandType getType() {
        return MucCommandType.SHOW_TEST_ANSWER_STATISTICS;
    }

    @JsonIgnore
    public boolean isDetailed() {
        // Checks only the first summary. An empty list is not detailed, and a null first slot, as
        // left by the capacity constructor, throws NullPointerException here.
        return summaries.size() == 0 ? false : summaries.get(0).percentDetailed != null;
    }

    @Override
    public Iterator<VariantSummary> iterator() {
        return summaries.iterator();
    }

    /**
     * Pre-fills the list with null slots so callers can set summaries by index. For example,
     * capacity 3 gives [null, null, null] with size 3, not 0.
     */
    public TestAnswerStatistics(int capacity) {
        summaries = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) summaries.add(null);
    }

    /**
     * Deep copy: each summary and its map are copied. A null slot in the original throws
     * NullPointerException inside the VariantSummary copy constructor.
     */
    public TestAnswerStatistics(TestAnswerStatistics original) {
        summaries = new ArrayList<>(original.summaries.size());
        for (VariantSummary summary : original.summaries)
            summaries.add(new VariantSummary(summary));
    }
}
