/*
 * Holds typed references to the three text views of an attendance event row, found once in an
 * inflated ConstraintLayout so callers avoid repeated lookups. The static bind looks up each child
 * by ID in a fixed order and hands them to the constructor. getRoot returns the layout that the
 * caller attaches or recycles.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemAttendanceEventBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    @NonNull public final TextView eventName;

    @NonNull public final TextView eventTime;

    @NonNull public final TextView eventTypeName;

    public ItemAttendanceEventBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView eventName,
            @NonNull TextView eventTime,
            @NonNull TextView eventTypeName) {
        this.rootView = rootView;
        this.eventName = eventName;
        this.eventTime = eventTime;
        this.eventTypeName = eventTypeName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemAttendanceEventBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when a nested check fails the exception names
        // the first missing view. For example, if tvAttendanceEventName resolves but
        // tvAttendanceEventTime does not, the message carries tvAttendanceEventTime's resource
        // name.
        int id = R.id.tvAttendanceEventName;
        TextView eventName = (TextView) rootView.findViewById(id);
        if (eventName != null) {
            id = R.id.tvAttendanceEventTime;
            TextView eventTime = (TextView) rootView.findViewById(id);
            if (eventTime != null) {
                id = R.id.tvAttendanceEventTypeName;
                TextView eventTypeName = (TextView) rootView.findViewById(id);
                if (eventTypeName != null) {
                    // Even after every child is found, this cast throws ClassCastException if
                    // rootView is not a ConstraintLayout.
                    return new ItemAttendanceEventBinding((ConstraintLayout) rootView, eventName, eventTime,
                            eventTypeName);
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
