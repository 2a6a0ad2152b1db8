/*
 * Writes question statuses back into a lesson stage, then rebuilds that stage's summary
 * statistics. run() makes three passes over state held in the LessonStage. It first sets each
 * child's test-answer status from the map, then recalculates every child's aggregated answers for
 * this stage, and finally recalculates and saves statistics for each variant before notifying the
 * stage. Each later pass reads what the earlier ones produced, so the order of the passes must be
 * kept.
 */
package app.lesson.stats;

import org.apache.commons.lang3.tuple.Triple;

import java.util.Map;

import f.a.a.a.n2.logging.CrashReporter;
import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.model.AllocationVariant;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.QuestionStatus;

/**
 * Класс для восстановления/актуализации сводной статистики.
 */
public final class SummaryStatisticsRestorer implements Runnable {

    @Override
    public final void run() {
        String concatIntString;
        String concatTwoInts;
        // The map keys are (variantId, taskId, userId) triples. The raw-typed field is read
        // through this typed local.
        final Map<Triple<Integer, Integer, Integer>, QuestionStatus> statusesByKey = this.statusesByKey;
        final LessonStage lesson = this.lesson;
        for (final Map.Entry<Triple<Integer, Integer, Integer>, QuestionStatus> entry : statusesByKey.entrySet()) {
            final Triple<Integer, Integer, Integer> key = entry.getKey();
            final int variantId = key.getLeft();
            final int taskId = key.getMiddle();
            final int userId = key.getRight();

            final Child child = lesson.getAllocation().getChildBy(userId);
            final Integer questionIndex = lesson.getQuestionIndexBy(variantId, taskId);
            // Entries whose question or child cannot be resolved are reported and skipped, leaving
            // that answer's status unchanged. The question check runs first, so an entry missing
            // both is reported only under TESTING_SYSTEM.
            if (questionIndex == null) {
                concatTwoInts = CommonUtils.concatTwoInts(
                        "Не удалось получить индекс вопроса для variantId, taskId ", variantId, ", ", taskId);
                CrashReporter.reportMessage(concatTwoInts, "TESTING_SYSTEM");
                continue;
            }
            if (child == null) {
                concatIntString = CommonUtils.concatIntString(
                        "Не удалось получить ребенка по userId ",
                        userId,
                        " из распределения учеников по вариантам, которое хранится в модели этапа урока"
                );
                CrashReporter.reportMessage(concatIntString, "IN_LESSON");
                continue;
            }
            // getSelfIndex() selects this stage's answer inside the child, and the map's status
            // replaces whatever status was there.
            child.getTestAnswer(lesson.getSelfIndex(), questionIndex).setStatus(entry.getValue());
        }
        // предпересчет
        for (final AllocationVariant variant : lesson.getAllocation().values()) {
            // This runs for every child in every variant, not only those updated above, so
            // aggregates also reflect statuses already present.
            for (final Child child : variant) {
                child.recalculateAggregatedAnswers(lesson.getSelfIndex());
            }
        }
        // пересчет и сохранение обновленной сводной статистики
        for (int variantIndex = 0; variantIndex < lesson.getVariantsCount(); variantIndex++) {
            // Indexes run from 0 to getVariantsCount() minus 1. For example, three variants mean
            // calls with 0, 1 and 2, made after all aggregates are up to date.
            lesson.recalculateAndSaveSummaryStatistics(variantIndex);
        }
        // The notification comes only after every variant's statistics have been saved.
        lesson.notifySummaryStatisticsRestoredForTestingSystem();
    }

    public final LessonStage lesson;

    /**
     * run() iterates this map directly and never modifies it.
     */
    public final Map statusesByKey;

    public SummaryStatisticsRestorer(final Map statusesByKey, final LessonStage lesson) {
        this.statusesByKey = statusesByKey;
        this.lesson = lesson;
    }

}
