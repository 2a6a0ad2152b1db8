/*
 * Counts test answers per QuestionStatus and turns those counts into percentages and display
 * strings for a variant or a respondent. Each public constructor fills the aggregated map and then
 * sets oneAnswerPercentage to 100 divided by the sum of all counts, so a status percentage is that
 * share times its count. A sum of zero sets noStudents. Percent-based inputs are scaled by 10000
 * into integer counts, so the derived percentages come back near the original values. Most getters
 * check noStudents first and then return zero, an empty string or the no-pupils text instead of
 * using the ratio.
 */
package ru.talrilix.school.library.model;

import android.annotation.SuppressLint;
import android.util.Log;

import app.session.init.AppComponentHolder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.R;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

public final class AggregatedAnswers implements Serializable {

    /**
     * Count per status. Keys may be absent, which getSafeCount reads as 0, and the sum of all
     * entries is the total behind every percentage.
     */
    private final Map<QuestionStatus, Integer> aggregated = new HashMap<>();

    private final boolean noStudents;

    /**
     * Percentage worth of one answer, 100 / total. Float division by zero gives infinity rather
     * than throwing, which is why readers guard on noStudents.
     */
    private float oneAnswerPercentage;

    public String title;

    private AggregatedAnswers(boolean noStudents) {
        this.noStudents = noStudents;
    }

    /**
     * Every status starts at zero except UNKNOWN, which gets unknownCount. With students, getCount
     * equals unknownCount, so 4 gives 25 per answer and UNKNOWN reads 100. Without students,
     * getCount returns 0 and the ratio becomes infinity, which goes unused because noStudents is
     * set.
     */
    public static AggregatedAnswers createEmpty(int unknownCount, boolean studentsInClass) {
        AggregatedAnswers answers = new AggregatedAnswers(!studentsInClass);
        answers.title = null;
        QuestionStatus[] questionStatuses = QuestionStatus.values();
        for (int i = 0; i < questionStatuses.length; i++) {
            QuestionStatus questionStatus = questionStatuses[i];
            answers.aggregated.put(questionStatus,
                    questionStatus == QuestionStatus.UNKNOWN ? unknownCount : 0);
        }
        answers.oneAnswerPercentage = 100f / answers.getCount();
        return answers;
    }

    public static AggregatedAnswers from(TestAnswerStatistics.VariantSummary variantSummary) {
        if (!variantSummary.hasStudents) {
            AggregatedAnswers answers = new AggregatedAnswers(true);
            answers.setTitle(variantSummary.title);
            return answers;
        }
        HashMap<QuestionStatus, Float> percentDetailed = variantSummary.percentDetailed;
        if (percentDetailed == null) {
            try {
                float percent = variantSummary.percent;
                // Only an overall percent is known here, so it becomes CORRECT and the remainder
                // becomes UNKNOWN, both scaled by 10000. For example, 37.5 gives 375000 and
                // 625000, a total of 1,000,000, so CORRECT reads back as about 37.5.
                return new AggregatedAnswers(
                        variantSummary.title,
                        (int) (percent * 10000),
                        0, 0, 0,
                        (int) ((100f - percent) * 10000));
            } catch (NumberFormatException e) {
                Log.d("MY_TEXTBOOKS", "В статистике по варианту пришло " + variantSummary.percent);
                AggregatedAnswers answers = new AggregatedAnswers(true);
                answers.setTitle(variantSummary.title);
                return answers;
            }
        } else {
            return new AggregatedAnswers(variantSummary.title, variantSummary.percentDetailed);
        }
    }

    public static AggregatedAnswers fromTestRespondentStatistics(TestRespondentStatistics statistics) {
        // Seeded with a zero for every status, so a status that no answer has still appears. Each
        // answer then adds one to its own status. For example, CORRECT, CORRECT, MISSED gives 2, 1
        // and zeros elsewhere, so CORRECT reads about 66.7.
        Map<QuestionStatus, Integer> answersByStatus = new HashMap<>();
        QuestionStatus[] statuses = QuestionStatus.values();
        for (int i = 0; i < statuses.length; i++) {
            answersByStatus.put(statuses[i], 0);
        }

        for (TestAnswer answer : statistics.getQuestions()) {
            QuestionStatus status = answer.getStatus();
            Integer count = answersByStatus.get(status);
            if (count == null) count = 0;
            count++;
            answersByStatus.put(status, count);
        }
        return new AggregatedAnswers(answersByStatus);
    }

    /**
     * Answered means CORRECT, INCORRECT or NOT_CHECKED. The complement in getNotAnswerPercentage
     * counts MISSED and UNKNOWN.
     */
    private float getAllAnswerPercentage() {
        return noStudents ? 0f : oneAnswerPercentage * getAnsweredCount();
    }

    private int getCount(QuestionStatus... questionStatuses) {
        int count = 0;
        for (QuestionStatus questionStatus : questionStatuses) {
            count += getSafeCount(questionStatus);
        }
        return count;
    }

    private int getKnownCount() {
        if (noStudents) {
            return 0;
        } else {
            return getCount(QuestionStatus.CORRECT,
                    QuestionStatus.INCORRECT,
                    QuestionStatus.NOT_CHECKED,
                    QuestionStatus.MISSED);
        }
    }

    private float getNotAnswerPercentage() {
        return noStudents ? 0f : oneAnswerPercentage * getUnansweredCount();
    }

    private int getSafeCount(QuestionStatus status) {
        Integer count = aggregated.get(status);
        return count != null ? count : 0;
    }

    /**
     * Formats with one decimal in the default locale, so 37.5 becomes "37.5 %", or uses a comma
     * where that locale does.
     */
    @SuppressLint("DefaultLocale")
    private String getString(float percentage) {
        StringBuilder elements = new StringBuilder();
        elements.append(String.format("%.1f", percentage));
        elements.append(" %");
        return elements.toString();
    }

    /**
     * Picks the plural form of the answers resource for value and also passes value as the format
     * argument.
     */
    private String getStringNoPercent(int value) {
        return AppComponentHolder.resources().getQuantityString(R.plurals.answers, value, value);
    }

    private int getUnansweredCount() {
        return !noStudents ? getCount(QuestionStatus.MISSED, QuestionStatus.UNKNOWN) : 0;
    }

    private int getUnknownCount() {
        if (noStudents) {
            return 0;
        } else {
            return getCount(QuestionStatus.UNKNOWN);
        }
    }

    public String getAllAnswerString() {
        return noStudents ? "" : getString(getAllAnswerPercentage());
    }

    public int getAnsweredCount() {
        if (noStudents) {
            return 0;
        } else {
            return getCount(QuestionStatus.CORRECT,
                    QuestionStatus.INCORRECT,
                    QuestionStatus.NOT_CHECKED);
        }
    }

    public float getKnownPercentage() {
        return noStudents ? 0f : oneAnswerPercentage * getKnownCount();
    }

    public String getNotAnswerString() {
        if (noStudents) {
            return AppComponentHolder.resources().getString(R.string.no_pupils_in_variant);
        } else {
            return getString(getNotAnswerPercentage());
        }
    }

    /**
     * With no students the whole chart is UNKNOWN: it gets 100 and every other status gets 0.
     */
    public float getPercentage(QuestionStatus status) {
        if (noStudents) {
            return status == QuestionStatus.UNKNOWN ? 100f : 0f;
        }
        Integer count = aggregated.get(status);
        count = count == null ? 0 : count;
        return oneAnswerPercentage * count;
    }

    public String getTitle() {
        return title;
    }

    public float getUnknownPercentage() {
        return noStudents ? 0f : oneAnswerPercentage * getUnknownCount();
    }

    public boolean noStudents() {
        return noStudents;
    }

    /**
     * Replaces the counts with exactly one entry per status, missing ones as 0.
     * oneAnswerPercentage and noStudents keep the values computed at construction.
     */
    public void set(Map<QuestionStatus, Integer> aggregated) {
        this.aggregated.clear();
        QuestionStatus[] questionStatuses = QuestionStatus.values();
        for (int i = 0; i < questionStatuses.length; i++) {
            QuestionStatus questionStatus = questionStatuses[i];
            Integer value = aggregated.get(questionStatus);
            this.aggregated.put(questionStatus, value == null ? 0 : value);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getString(QuestionStatus status) {
        if (noStudents) {
            return status == QuestionStatus.UNKNOWN ?
                    AppComponentHolder.resources().getString(R.string.no_pupils_in_variant)
                    : "";
        } else {
            return getString(getPercentage(status));
        }
    }

    /**
     * Unlike getCount(status), this reads the raw count without the noStudents check.
     */
    public String getStringNoPercent(QuestionStatus status) {
        int count = getSafeCount(status);
        return getStringNoPercent(count);
    }

    public int getCount(QuestionStatus status) {
        return noStudents ? 0 : getSafeCount(status);
    }

    public AggregatedAnswers(Map<QuestionStatus, Integer> aggregated) {
        this.aggregated.putAll(aggregated);
        // noStudents is not assigned yet and reads false inside getCount, so this sums every
        // entry.
        int total = getCount();
        oneAnswerPercentage = 100f / total;
        noStudents = total == 0;
    }

    public int getCount() {
        if (noStudents) {
            return 0;
        } else {
            int sum = 0;
            for (int count : aggregated.values()) {
                sum += count;
            }
            return sum;
        }
    }

    public AggregatedAnswers(String title, int correctCount, int incorrectCount, int notCheckedCount, int missedCount, int unknownCount) {
        this.title = title;
        aggregated.put(QuestionStatus.CORRECT, correctCount);
        aggregated.put(QuestionStatus.INCORRECT, incorrectCount);
        aggregated.put(QuestionStatus.NOT_CHECKED, notCheckedCount);
        aggregated.put(QuestionStatus.MISSED, missedCount);
        aggregated.put(QuestionStatus.UNKNOWN, unknownCount);
        // Sums all five counts, UNKNOWN included, because noStudents still reads false during
        // construction.
        int countWithOutUnknown = getCount();
        noStudents = countWithOutUnknown == 0;
        oneAnswerPercentage = 100f / countWithOutUnknown;
    }

    public AggregatedAnswers(String title, HashMap<QuestionStatus, Float> percentDetailed) {
        this.title = title;
        // Each percent is scaled by 10000 and truncated to int. For example, {CORRECT: 60,
        // INCORRECT: 40} becomes 600000 and 400000, so getPercentage returns about 60 and 40
        // again.
        for (Map.Entry<QuestionStatus, Float> entry : percentDetailed.entrySet()) {
            aggregated.put(
                    entry.getKey(),
                    (int) (entry.getValue() * 10000));
        }
        int countWithOutUnknown = getCount();
        oneAnswerPercentage = 100f / countWithOutUnknown;
        noStudents = countWithOutUnknown == 0;
    }
}
