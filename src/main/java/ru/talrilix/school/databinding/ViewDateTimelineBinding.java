/*
 * Binds a date timeline layout with a ConstraintLayout root. The binding exposes previous and next
 * buttons, the timeline container and two date text views. bind looks up six children by ID in a
 * fixed order, starting with a layout barrier. It throws a NullPointerException naming the first
 * ID not found. The barrier must exist but is not kept.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ViewDateTimelineBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageButton buttonNext;
    public final ImageButton buttonPrev;
    public final LinearLayout layoutTimeline;
    public final TextView textViewSelectedDate;
    public final TextView textViewToday;

    /**
     * Stores every argument except barrierTop.
     */
    public ViewDateTimelineBinding(
            ConstraintLayout rootView,
            Barrier barrierTop,
            ImageButton buttonNext,
            ImageButton buttonPrev,
            LinearLayout layoutTimeline,
            TextView textViewSelectedDate,
            TextView textViewToday) {

        this.rootView = rootView;
        this.buttonNext = buttonNext;
        this.buttonPrev = buttonPrev;
        this.layoutTimeline = layoutTimeline;
        this.textViewSelectedDate = textViewSelectedDate;
        this.textViewToday = textViewToday;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static ViewDateTimelineBinding bind(View rootView) {
        // Reassigned before each lookup, so a break leaves the missing view's ID for the message.
        int id;
        missingId: {
            id = R.id.barrierTop;
            // Barrier is a ConstraintLayout helper, so this check requires the helper to be
            // declared under this ID in the layout.
            Barrier barrierTop = rootView.findViewById(id);
            if (barrierTop == null) {
                break missingId;
            }

            id = R.id.buttonNext;
            ImageButton buttonNext = rootView.findViewById(id);
            if (buttonNext == null) {
                break missingId;
            }

            id = R.id.buttonPrev;
            ImageButton buttonPrev = rootView.findViewById(id);
            if (buttonPrev == null) {
                break missingId;
            }

            id = R.id.layout_timeline;
            LinearLayout layoutTimeline = rootView.findViewById(id);
            if (layoutTimeline == null) {
                break missingId;
            }

            id = R.id.textViewSelectedDate;
            TextView textViewSelectedDate = rootView.findViewById(id);
            if (textViewSelectedDate == null) {
                break missingId;
            }

            id = R.id.textViewToday;
            TextView textViewToday = rootView.findViewById(id);
            if (textViewToday == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a ConstraintLayout.
            return new ViewDateTimelineBinding(
                    (ConstraintLayout) rootView,
                    barrierTop,
                    buttonNext,
                    buttonPrev,
                    layoutTimeline,
                    textViewSelectedDate,
                    textViewToday);
        }

        // Reached only through a break; getResourceName converts the saved ID into its resource
        // name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
