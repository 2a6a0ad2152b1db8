package ru.talrilix.school.library.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

import base.app.util.common.CommonUtils;
import f.a.a.a.n2.logging.CrashReporter;

/**
 * A wrapper around a pupil's Contact with per lesson stage test statistics.
 */
public class Child implements Serializable, Comparable<Child> {

    private static final long serialVersionUID = 1L;

    /**
     * Hashes only the contact, matching equals; profileId and statistics play no part in identity.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((contact == null) ? 0 : contact.hashCode());
        return result;
    }

    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Child other = (Child) obj;
		if (contact == null) {
			if (other.contact != null)
				return false;
		} else if (!contact.equals(other.contact))
			return false;
		return true;
	}

    /**
     * Throws if either contact is null; the ordering follows Contact.compareTo, that is by
     * formatted name.
     */
    @Override
    public int compareTo(Child another) {
        return contact.compareTo(another.contact);
    }

    /**
     * Test statistics of this child at a single lesson stage.
     */
    public static class InnerTestStatistics implements Serializable {

        private AggregatedAnswers aggregatedAnswers;

        /**
         * Here come answers for this child at the lesson stage.
         */
        private TestRespondentStatistics testRespondentStatistics;

        private InnerTestStatistics() {}

		/**
		 * Sums the spent time of every answer; an empty question list gives 0.
		 */
		private long calculateOverallTime() {
			long result = 0;
			for(final TestAnswer answer : testRespondentStatistics.getQuestions()) {
				result += answer.getSpentTime();
			}
			return result;
		}

		/**
		 * Replaces both the aggregated counts and the answers, dropping any earlier results for
		 * the stage.
		 */
		private void onAllocated(LessonStage stage, Child child,
				int targetTimePerOption, int optionsCount) {
			aggregatedAnswers = AggregatedAnswers.createEmpty(optionsCount, true);
			testRespondentStatistics = TestRespondentStatistics.createEmpty(stage, child, targetTimePerOption);
		}
    }

    @JsonProperty("pupilId")
    public final int profileId;

    /**
     * Transient, so after Java deserialization contact is null and name, ordering and hashing all
     * see null.
     */
    public transient Contact contact;

    /**
     * A map from lesson stage index to this child's statistics at that stage.
     */
    private final Map<Integer, InnerTestStatistics> statistics;

    public Child(List<LessonStage> target, Contact contact) {
        this.contact = contact;
        this.profileId = contact.getProfileId();
        statistics = new HashMap<>();
        int i = 0;
        // With no stage list a single slot at index 0 is created so onAllocated for stage 0 finds
        // an entry.
        if (target == null) statistics.put(0, new InnerTestStatistics()); // no indexed lesson stages at the moment, adding one pre-emptively
        else for (LessonStage stage : target) {
            if (stage.isTest()) {
                InnerTestStatistics testStatistics = new InnerTestStatistics();
                statistics.put(i, testStatistics);
            }
            i++;
        }
    }

    /**
     * @param lessonStageIndex Index of the lesson stage in the stage list
     */
    public AggregatedAnswers getAggregatedAnswers(int lessonStageIndex) {
        // Throws NullPointerException for an index without a slot, that is a non-test stage; the
        // same holds for the other per-stage getters.
        return statistics.get(lessonStageIndex).aggregatedAnswers;
    }

    public String getName() {
        return contact.getFormattedName();
    }

    /**
     * @return overall time spent by this child on all the questions of a lesson stage.
     */
    public long getOverallTime(final int lessonStageIndex) {
		return statistics.get(lessonStageIndex).calculateOverallTime();
    }

    /**
     * @param lessonStageIndex Index of the lesson stage this question belongs to.
     * @param questionIndex Index of the question within that lesson stage.
     */
    public TestAnswer getTestAnswer(final int lessonStageIndex, final int questionIndex) {
        return getTestAnswers(lessonStageIndex).get(questionIndex);
    }

    /**
     * @return the list of test answers for all the questions within a lesson stage.
     */
    public List<TestAnswer> getTestAnswers(final int lessonStageIndex) {
        return statistics.get(lessonStageIndex).testRespondentStatistics.getQuestions();
    }

    /**
     * Returns the whole test statistics of this child at a lesson stage.
     */
    public TestRespondentStatistics getTestRespondentStatistics(int lessonStageIndex) {
        return statistics.get(lessonStageIndex).testRespondentStatistics;
    }

    /**
     * Here we reset all the stats for a particular lesson stage.
     * @param lessonStageIndex Index of the stage that has been created or reset and is to be set up now.
     */
    public void onAllocated(final int lessonStageIndex, final LessonStage stage, int targetTimePerOption, int optionsCount) {
        // An index without a slot is reported rather than created, so non-test stages never get
        // statistics here.
        InnerTestStatistics inst = statistics.get(lessonStageIndex);
        if (inst != null) {
            inst.onAllocated(stage, this, targetTimePerOption, optionsCount);
        } else CrashReporter.reportMessage(CommonUtils.concatObject("Stat shouldn't be null here. Lesson stage index: ", lessonStageIndex), "LESSON_LIFECYCLE", "LESSON_SAVED_STATE");
    }

    /**
     * Recounts the aggregated answers of a lesson stage by question status.
     * @param lessonStageIndex Index of the lesson stage in the stage list
     */
    public void recalculateAggregatedAnswers(int lessonStageIndex) {
        InnerTestStatistics stat = statistics.get(lessonStageIndex);
        // Counts answers per status; for statuses A, A, B the map is {A=2, B=1}, and statuses with
        // no answers are left out.
        Map<QuestionStatus, Integer> newStat = new HashMap<>();
        for (TestAnswer answer : stat.testRespondentStatistics.getQuestions()) {
            QuestionStatus status = answer.getStatus();
            Integer currentValue = newStat.get(status);
            if (currentValue == null) currentValue = 1;
            else ++currentValue;
            newStat.put(status, currentValue);
        }
        stat.aggregatedAnswers.set(newStat);
    }

    /**
     * Updates the test respondent statistics.
     * @param lessonStageIndex Index of the lesson stage in the stage list
     * @param questionIndex The number of a question within that lesson stage (starting with 0).
     * @param answer The new answer to the question.
     */
    public void updateTestRespondentStatistics(final int lessonStageIndex, final int questionIndex, final TestAnswer answer) {
        // The answer replaces the one already at that position, so the index must be inside the
        // current question list; the counts are then rebuilt.
        statistics.get(lessonStageIndex).testRespondentStatistics.getQuestions().set(questionIndex, answer);
        recalculateAggregatedAnswers(lessonStageIndex);
    }
}
