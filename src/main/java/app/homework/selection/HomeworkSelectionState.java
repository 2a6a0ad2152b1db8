package app.homework.selection;

import java.util.List;

import ru.talrilix.school.library.homework.core.model.HomeworkDTO;
import ru.talrilix.school.library.journal.core.model.ScheduleItemDTO;

import v0.i;

/**
 * Holds streams for the homework selection. Each field is created here and is never null.
 */
public class HomeworkSelectionState {
    public v2.a.v.a<List<Long>> selectedIds = new v2.a.v.b<>();
    /**
     * Pairs are of type i<Long, Long>; the order of the two ids is not set by this class.
     */
    public v2.a.v.a<i<Long, Long>> idPairs = new v2.a.v.b<>();
    public v2.a.v.a<i<ScheduleItemDTO, HomeworkDTO>> scheduleHomeworkPairs = new v2.a.v.b<>();
    public v2.a.v.a<i<HomeworkDTO, Integer>> homeworkCounts = new v2.a.v.b<>();
    public v2.a.v.a<HomeworkDTO> selectedHomework = new v2.a.v.b<>();
}
