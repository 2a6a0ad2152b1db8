/*
 * Wraps an inflated layout that has a FrameLayout root and keeps final references to six of its
 * child views, so callers can reach them without repeated lookups. The static bind method finds
 * each child by id in a fixed order. Only if every child is present does it pass them, with the
 * cast root, to the constructor; getRoot later returns that same root. A layout that lacks any of
 * the six ids makes bind throw rather than return a partly filled object.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentAttendanceCalendarDayBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final TextView calendarDayText;

    @NonNull
    public final ImageView imageViewCircle;

    @NonNull
    public final ImageView imageViewEvent;

    @NonNull
    public final ImageView imageViewFrame;

    @NonNull
    public final View viewSelectionTailLeft;

    @NonNull
    public final View viewSelectionTailRight;

    public FragmentAttendanceCalendarDayBinding(@NonNull FrameLayout rootView,
                                                @NonNull TextView calendarDayText,
                                                @NonNull ImageView imageViewCircle,
                                                @NonNull ImageView imageViewEvent,
                                                @NonNull ImageView imageViewFrame,
                                                @NonNull View viewSelectionTailLeft,
                                                @NonNull View viewSelectionTailRight) {
        this.root = rootView;
        this.calendarDayText = calendarDayText;
        this.imageViewCircle = imageViewCircle;
        this.imageViewEvent = imageViewEvent;
        this.imageViewFrame = imageViewFrame;
        this.viewSelectionTailLeft = viewSelectionTailLeft;
        this.viewSelectionTailRight = viewSelectionTailRight;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * id is overwritten before every lookup, so after a null result it still holds the id that
     * failed. If both imageViewCircle and imageViewEvent are absent, only imageViewCircle is
     * reported, because the nesting stops at the first null.
     */
    @NonNull
    public static FragmentAttendanceCalendarDayBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.calendarDayText;
            TextView calendarDayText = rootView.findViewById(id);
            if (calendarDayText != null) {
                id = R.id.imageViewCircle;
                ImageView imageViewCircle = rootView.findViewById(id);
                if (imageViewCircle != null) {
                    id = R.id.imageViewEvent;
                    ImageView imageViewEvent = rootView.findViewById(id);
                    if (imageViewEvent != null) {
                        id = R.id.imageViewFrame;
                        ImageView imageViewFrame = rootView.findViewById(id);
                        if (imageViewFrame != null) {
                            id = R.id.viewSelectionTailLeft;
                            View viewSelectionTailLeft = rootView.findViewById(id);
                            if (viewSelectionTailLeft != null) {
                                id = R.id.viewSelectionTailRight;
                                View viewSelectionTailRight = rootView.findViewById(id);
                                if (viewSelectionTailRight != null) {
                                    // Throws ClassCastException if the layout's root element is
                                    // not a FrameLayout, even after every lookup has succeeded.
                                    return new FragmentAttendanceCalendarDayBinding((FrameLayout) rootView,
                                            calendarDayText,
                                            imageViewCircle,
                                            imageViewEvent,
                                            imageViewFrame,
                                            viewSelectionTailLeft,
                                            viewSelectionTailRight);
                                }
                            }
                        }
                    }
                }
            }
            // Reached only when some lookup returned null, since the path where every view is
            // found returns from inside the nesting.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name text for the message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
