package app.lesson.pupils;

import ru.talrilix.school.library.model.AggregatedAnswers;
import ru.talrilix.school.library.model.PupilLessonModel;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;

/**
 * Shows a pupil's answer statistics with the first summary entry skipped, and is never detailed by
 * default.
 */
public class PupilLessonAnswerAdapter extends AnswerStatisticsAdapter {
    public final PupilLessonModel lesson;

    public PupilLessonAnswerAdapter(PupilLessonModel pupilLessonModel) {
        super(false);
        this.lesson = pupilLessonModel;
    }

    @Override
    public int getItemCount() {
        TestAnswerStatistics testAnswerStatistics;
        PupilLessonModel pupilLessonModel = this.lesson;
        if (pupilLessonModel == null || (testAnswerStatistics = pupilLessonModel.getTestAnswerStatistics()) == null) {
            return 0;
        }
        // The first entry is skipped, so 4 summaries give 3 rows. An empty summaries list would
        // give -1.
        return testAnswerStatistics.summaries.size() - 1;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the stable id, since rows are addressed only by index.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        PupilLessonModel pupilLessonModel = this.lesson;
        if (pupilLessonModel == null) {
            return 0;
        }
        // Type 1 picks the detailed holder and 0 the simple one, matching onCreateViewHolder.
        return pupilLessonModel.getTestAnswerStatistics().isDetailed() ? 1 : 0;
    }

    @Override
    public AggregatedAnswers getAggregatedAnswers(int position) {
        if (this.lesson == null) {
            return null;
        }
        // The first summary entry is not shown as a row
        return AggregatedAnswers.from(this.lesson.getTestAnswerStatistics().summaries.get(position + 1));
    }
}
