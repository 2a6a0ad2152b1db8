package app.homework.selection;

import java.util.List;

import ru.talrilix.school.library.homework.core.model.HomeworkDTO;
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO;

import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import kotlin.Pair;

/**
 * Holds streams for the homework selection. Each field is created here and is never null.
 */
public class HomeworkSelectionState {
    public FlowableProcessor<List<Long>> selectedIds = PublishProcessor.create();
    /**
     * Pairs are of type Pair<Long, Long>; the order of the two ids is not set by this class.
     */
    public FlowableProcessor<Pair<Long, Long>> idPairs = PublishProcessor.create();
    public FlowableProcessor<Pair<ScheduleItemDTO, HomeworkDTO>> scheduleHomeworkPairs = PublishProcessor.create();
    public FlowableProcessor<Pair<HomeworkDTO, Integer>> homeworkCounts = PublishProcessor.create();
    public FlowableProcessor<HomeworkDTO> selectedHomework = PublishProcessor.create();
}
