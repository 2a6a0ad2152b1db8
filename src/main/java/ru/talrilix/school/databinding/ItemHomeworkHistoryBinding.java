/*
 * Binds a homework history row. It checks for a guideline, date and task text views, and a header
 * divider. It exposes the root, a second reference to the root called layout, and the two text
 * views. bind casts the root before any lookup, so a root that is not a ConstraintLayout fails at
 * once rather than after the child checks.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemHomeworkHistoryBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView, because bind takes it from the root itself and not from a
     * child lookup.
     */
    public final ConstraintLayout layout;

    public final TextView textViewDate;

    public final TextView textViewTask;

    public ItemHomeworkHistoryBinding(ConstraintLayout rootView, ConstraintLayout layout, Guideline guideline,
                                       TextView textViewDate, TextView textViewTask, View viewDividerHeader) {
        this.rootView = rootView;
        this.layout = layout;
        this.textViewDate = textViewDate;
        this.textViewTask = textViewTask;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHomeworkHistoryBinding bind(View view) {
        int id;
        // This cast runs first and has no missing-id branch, since nothing is searched for.
        ConstraintLayout layout = (ConstraintLayout) view;
        // The guideline is the first required child, so its absence is reported even if the text
        // views are also missing.
        Guideline guideline = (Guideline) view.findViewById(R.id.guideline);
        if (guideline == null) {
            id = R.id.guideline;
        } else {
            TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
            if (textViewDate == null) {
                id = R.id.textViewDate;
            } else {
                TextView textViewTask = (TextView) view.findViewById(R.id.textViewTask);
                if (textViewTask == null) {
                    id = R.id.textViewTask;
                } else {
                    View viewDividerHeader = view.findViewById(R.id.viewDividerHeader);
                    if (viewDividerHeader == null) {
                        id = R.id.viewDividerHeader;
                    } else {
                        // The root is passed twice, once as rootView and once as layout.
                        return new ItemHomeworkHistoryBinding((ConstraintLayout) view, layout, guideline, textViewDate, textViewTask, viewDividerHeader);
                    }
                }
            }
        }
        // Reached when any of the four lookups returned null, and id holds the first one in check
        // order.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
