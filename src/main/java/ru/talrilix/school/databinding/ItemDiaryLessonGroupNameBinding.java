/*
 * Wraps an inflated lesson-group-name row once its four required children are found, and returns
 * the row's root through getRoot. bind is the entry point. It looks up each child by id in a fixed
 * order. It either builds the binding or fails with a message that names the first id it could not
 * find.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemDiaryLessonGroupNameBinding implements ViewBinding {

    /**
     * This is the view passed to bind, cast to ConstraintLayout, and it is what getRoot returns.
     */
    public final ConstraintLayout rootView;

    public ItemDiaryLessonGroupNameBinding(ConstraintLayout rootView, View bgLessonGroupName, View divider, View dividerBottom, TextView txtLessonGroupName) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemDiaryLessonGroupNameBinding bind(View view) {
        // Assigned only on a failed lookup, and holds the id reported after the nested checks.
        int id;
        View bgLessonGroupName = view.findViewById(R.id.bgLessonGroupName);
        if (bgLessonGroupName == null) {
            id = R.id.bgLessonGroupName;
        } else {
            // Searched only after bgLessonGroupName was found, so each lookup depends on all
            // earlier ones succeeding.
            View divider = view.findViewById(R.id.divider);
            if (divider == null) {
                id = R.id.divider;
            } else {
                View dividerBottom = view.findViewById(R.id.divider_bottom);
                if (dividerBottom == null) {
                    id = R.id.divider_bottom;
                } else {
                    TextView txtLessonGroupName = (TextView) view.findViewById(R.id.txtLessonGroupName);
                    if (txtLessonGroupName == null) {
                        id = R.id.txtLessonGroupName;
                    } else {
                        return new ItemDiaryLessonGroupNameBinding((ConstraintLayout) view, bgLessonGroupName, divider, dividerBottom, txtLessonGroupName);

                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/entry name for the message. If
        // divider and txtLessonGroupName are both absent, id is set to divider and the text view
        // is never searched for.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
