/*
 * Navigation buttons for the date timeline view: previous week, next week, jump to today, and open
 * a date picker. The two week steps compute a Monday-aligned date from the view's currentDate,
 * pass it to the static moveToWeek, then call updateDays on the view. Jumping to today goes
 * through setDate instead. The date picker's choice reaches the view through DatePickedHandler.
 */
package unnamed;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;

import java.time.LocalDate;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.widget.DatePickedHandler;
import app.widget.DatePickerListener;
import ru.talrilix.school.view.DateTimelineView;

public final class DateTimelineNavigationListener implements View.OnClickListener {
    // Selects which of the merged click callbacks this instance runs.
    public final int mode;
    public final Object owner;

    public DateTimelineNavigationListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                DateTimelineView dateTimelineView = (DateTimelineView) this.owner;
                Date date = dateTimelineView.currentDate;
                // currentDate must not be null here; a null fails at once through the Kotlin
                // parameter check.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(date, "date");
                // The ru locale gives a week that starts on Monday, which decides which Monday the
                // DAY_OF_WEEK set below resolves to.
                Calendar instance = Calendar.getInstance(Locale.forLanguageTag("ru"));
                instance.setTime(date);
                // Previous week, aligned to Monday
                instance.add(Calendar.DAY_OF_YEAR, -7);
                // Setting the weekday after the shift snaps to the Monday of the target week. A
                // Sunday goes back 7 days to the previous Sunday, then 6 more to that week's
                // Monday, 13 days in all.
                instance.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(instance, "Calendar.getInstance(Loc\u2026K, Calendar.MONDAY)\n    }");
                Date time = instance.getTime();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(time, "Calendar.getInstance(Loc\u2026lendar.MONDAY)\n    }.time");
                // updateDays is called only after moveToWeek, so the days are rebuilt from the new
                // week.
                DateTimelineView.moveToWeek(dateTimelineView, time);
                ((DateTimelineView) this.owner).updateDays();
                return;
            case 1:
                DateTimelineView dateTimelineView2 = (DateTimelineView) this.owner;
                Date date2 = dateTimelineView2.currentDate;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(date2, "date");
                Calendar instance2 = Calendar.getInstance(Locale.forLanguageTag("ru"));
                instance2.setTime(date2);
                // Next week, aligned to Monday
                instance2.add(Calendar.DAY_OF_YEAR, 7);
                // This uses the same alignment as the previous-week case. A Wednesday goes forward
                // 7 days, then back 2 to Monday, a net 5 days ahead.
                instance2.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(instance2, "Calendar.getInstance(Loc\u2026K, Calendar.MONDAY)\n    }");
                Date time2 = instance2.getTime();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(time2, "Calendar.getInstance(Loc\u2026lendar.MONDAY)\n    }.time");
                // The same order applies here: the week moves first, and updateDays follows.
                DateTimelineView.moveToWeek(dateTimelineView2, time2);
                ((DateTimelineView) this.owner).updateDays();
                return;
            case 2:
                ((DateTimelineView) this.owner).setDate(new Date());
                return;
            case 3:
                DateTimelineView dateTimelineView3 = (DateTimelineView) this.owner;
                int dayCount = DateTimelineView.DEFAULT_DAY_COUNT;
                Objects.requireNonNull(dateTimelineView3);
                // The picked date goes back to the view through this handler, which is wrapped in
                // a DatePickerListener for the dialog.
                DatePickedHandler datePickedHandler = new DatePickedHandler(dateTimelineView3);
                LocalDate now = LocalDate.now();
                Context context = dateTimelineView3.getContext();
                DatePickerListener datePickerListener = new DatePickerListener(datePickedHandler);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(now, "date");
                // The picker opens on today rather than on currentDate. Month.ordinal() counts
                // from 0, like DatePickerDialog's month, so March is passed as 2.
                new DatePickerDialog(context, datePickerListener, now.getYear(), now.getMonth().ordinal(), now.getDayOfMonth()).show();
                return;
            default:
                // Any other mode throws NullPointerException.
                throw null;
        }
    }
}
