/*
 * Moxy view contract for a mark list. It has callbacks for a deleted mark, sent marks, and an
 * attendance sent or removed together with its marks. Loading and error calls come from
 * LoadingView, and every call defaults to OneExecutionStateStrategy.
 */
package app.journal.mark.view;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.StateStrategyType;

import app.homework.view2.LoadingView;

import ru.talrilix.school.library.journal.core.model.AttendanceDTO;
import ru.talrilix.school.library.journal.core.model.MarkDTO;

@StateStrategyType(OneExecutionStateStrategy.class)
public interface MarkListView extends LoadingView, MvpView {

    void onMarkDeleted(MarkDTO mark);

    void onMarksSent(List<MarkDTO> markDtos);

    void onAttendanceRemoved(AttendanceDTO attendance, List<MarkDTO> marks);

    void onAttendanceSent(AttendanceDTO attendance, List<MarkDTO> marks);

}
