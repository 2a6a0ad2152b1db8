/*
 * Feeds AnswerStatisticsAdapter from the aggregated summary of whatever stage the
 * CurrentStageAware reports, reading it fresh on every count and bind call. Every row uses the
 * same view type, chosen by the detailed flag.
 */
package app.lesson.pupils;

import java.util.Map;

import ru.talrilix.school.library.model.AggregatedAnswers;
import ru.talrilix.school.library.model.LessonStage;

public class LessonStageAnswerAdapter extends AnswerStatisticsAdapter {
    public final LessonStage.CurrentStageAware stageAware;

    public LessonStageAnswerAdapter(LessonStage.CurrentStageAware currentStageAware, boolean detailed) {
        super(detailed);
        this.stageAware = currentStageAware;
    }

    @Override
    public int getItemCount() {
        Map<Integer, AggregatedAnswers> summary;
        LessonStage currentStage = this.stageAware.getCurrentStage();
        // No stage, no summary or an empty summary gives zero rows. Otherwise there is one row
        // fewer than summary entries, matching getAggregatedAnswers, which reads key position + 1:
        // four entries give positions 0 to 2, reading keys 1, 2 and 3.
        if (currentStage == null || (summary = currentStage.getAggregatedSummary()) == null || summary.size() == 0) {
            return 0;
        }
        return summary.size() - 1;
    }

    @Override
    public int getItemViewType(int position) {
        return this.detailed ? 1 : 0;
    }

    @Override
    public AggregatedAnswers getAggregatedAnswers(int position) {
        LessonStage currentStage = this.stageAware.getCurrentStage();
        if (currentStage == null) {
            return null;
        }
        return currentStage.getAggregatedSummary().get(Integer.valueOf(position + 1));
    }
}
