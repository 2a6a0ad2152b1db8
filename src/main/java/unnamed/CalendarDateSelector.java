/*
 * Function1 callback that receives a LocalDate, finds the CalendarDayUiModel for that date in the
 * owner AttendanceFragment's current view-model state, and hands it to the fragment's
 * showDayDetails before returning Unit. Modes 0 and 1 run the same lookup, and any other mode ends
 * in a NullPointerException from throw null. The date list is read fresh on each call, so the
 * result follows the state at the moment of the call.
 */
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

public final class CalendarDateSelector extends Lambda implements Function1 {
    public final int mode;
    /**
     * Cast to AttendanceFragment in both branches, so it must be one or invoke fails with
     * ClassCastException.
     */
    public final Object owner;
    public final Object secondary;
    public final Object tertiary;

    @Override
    public final Object invoke(Object date) {
        Object matchingDay = null;
        ListIterator listIterator;
        Object day;
        switch (this.mode) {
            case 0:
                LocalDate localDate = (LocalDate) date;
                // Throws when the date is null, before any list access.
                Intrinsics.checkNotNullParameter(localDate, "it");
                List list = ((AttendanceFragment) this.owner).getViewModel().getState().getDateList();
                // Starting the iterator past the last element makes the loop walk backwards, so
                // with duplicate dates the last occurrence wins: if the second and third days
                // share the date, the third is returned.
                listIterator = list.listIterator(list.size());
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        break;
                    }
                    day = listIterator.previous();
                    // Compares LocalDate values with equals, so a date matches by value, not by
                    // identity.
                    if (Intrinsics.areEqual(((CalendarDayUiModel) day).getDate(), localDate)) {
                        matchingDay = day;
                        break;
                    }
                }
                // matchingDay is null when no day matches the date, and that null is passed to showDay.
                ((AttendanceFragment) this.owner).showDayDetails((CalendarDayUiModel) matchingDay);
                return Unit.INSTANCE;
            case 1:
                LocalDate localDate2 = (LocalDate) date;
                Intrinsics.checkNotNullParameter(localDate2, "it");
                List list2 = ((AttendanceFragment) this.owner).getViewModel().getState().getDateList();
                listIterator = list2.listIterator(list2.size());
                while (true) {
                    if (!listIterator.hasPrevious()) {
                        break;
                    }
                    day = listIterator.previous();
                    if (Intrinsics.areEqual(((CalendarDayUiModel) day).getDate(), localDate2)) {
                        matchingDay = day;
                        break;
                    }
                }
                ((AttendanceFragment) this.owner).showDayDetails((CalendarDayUiModel) matchingDay);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    public CalendarDateSelector(int mode, Object owner, Object secondary, Object tertiary) {
        // Arity 1 declares a one-argument function to the Lambda base.
        super(1);
        this.mode = mode;
        this.owner = owner;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }
}
