package unnamed;

import java.time.LocalDate;

import java.util.List;
import java.util.ListIterator;

import app.attendance.AttendanceFragment;
import ru.talrilix.school.data.model.ui.attendance.CalendarDayUiModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Date callback for AttendanceFragment; both modes look up the calendar day for the given date and
 * show it, and secondary and tertiary are held but never read.
 */
public final class CalendarDateSelector extends Lambda implements Function1 {
    public final int mode;
    public final Object owner;
    public final Object secondary;
    public final Object tertiary;

    @Override
    public final Object invoke(Object obj) {
        Object obj2 = null;
        ListIterator listIterator;
        Object obj3;
        switch (this.mode) {
            case 0:
                LocalDate localDate = (LocalDate) obj;
                Intrinsics.checkNotNullParameter(localDate, "it");
                List list = ((AttendanceFragment) this.owner).getViewModel().getState().getDateList();
                // Walks the days from the end, so when two entries share a date the last one wins.
                listIterator = list.listIterator(list.size());
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        break;
                    }
                    obj3 = listIterator.previous();
                    if (Intrinsics.areEqual(((CalendarDayUiModel) obj3).getDate(), localDate)) {
                        obj2 = obj3;
                        break;
                    }
                }
                // obj2 is null when no day matches the date, and that null is passed to showDay.
                ((AttendanceFragment) this.owner).showDayDetails((CalendarDayUiModel) obj2);
                return Unit.INSTANCE;
            case 1:
                LocalDate localDate2 = (LocalDate) obj;
                Intrinsics.checkNotNullParameter(localDate2, "it");
                List list2 = ((AttendanceFragment) this.owner).getViewModel().getState().getDateList();
                listIterator = list2.listIterator(list2.size());
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        break;
                    }
                    obj3 = listIterator.previous();
                    if (Intrinsics.areEqual(((CalendarDayUiModel) obj3).getDate(), localDate2)) {
                        obj2 = obj3;
                        break;
                    }
                }
                ((AttendanceFragment) this.owner).showDayDetails((CalendarDayUiModel) obj2);
                return Unit.INSTANCE;
            default:
                // Any mode other than 0 or 1 throws a NullPointerException when invoked.
                throw null;
        }
    }

    public CalendarDateSelector(int i, Object obj, Object obj2, Object obj3) {
        super(1);
        this.mode = i;
        this.owner = obj;
        this.secondary = obj2;
        this.tertiary = obj3;
    }
}
