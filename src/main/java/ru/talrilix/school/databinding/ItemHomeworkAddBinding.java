/*
 * Binds the add-homework item. It finds a button, two title text views and a divider under the
 * given root and exposes them, with the root, as final fields. bind walks the four ids in
 * declaration order, so a layout missing several of them reports only the earliest. Callers must
 * pass the inflated item's root, because bind casts it to ConstraintLayout.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemHomeworkAddBinding implements ViewBinding {

    /**
     * The same object that was passed to bind, and the one getRoot returns.
     */
    public final ConstraintLayout rootView;

    public final MaterialButton buttonAddHomeWork;

    public final TextView textViewAddHomeworkTitle;

    /**
     * Sits alongside textViewAddHomeworkTitle, and both ids must exist in the layout for bind to
     * succeed.
     */
    public final TextView textViewEditHomeworkTitle;

    public final View viewDividerAddHomework;

    public ItemHomeworkAddBinding(ConstraintLayout rootView, MaterialButton buttonAddHomeWork,
                                   TextView textViewAddHomeworkTitle, TextView textViewEditHomeworkTitle, View viewDividerAddHomework) {
        this.rootView = rootView;
        this.buttonAddHomeWork = buttonAddHomeWork;
        this.textViewAddHomeworkTitle = textViewAddHomeworkTitle;
        this.textViewEditHomeworkTitle = textViewEditHomeworkTitle;
        this.viewDividerAddHomework = viewDividerAddHomework;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemHomeworkAddBinding bind(View view) {
        int id;
        // findViewById searches this view and its descendants. The cast fails with
        // ClassCastException if the id resolves to a view that is not a MaterialButton.
        MaterialButton buttonAddHomeWork = (MaterialButton) view.findViewById(R.id.buttonAddHomeWork);
        if (buttonAddHomeWork == null) {
            id = R.id.buttonAddHomeWork;
        } else {
            TextView textViewAddHomeworkTitle = (TextView) view.findViewById(R.id.textViewAddHomeworkTitle);
            if (textViewAddHomeworkTitle == null) {
                id = R.id.textViewAddHomeworkTitle;
            } else {
                TextView textViewEditHomeworkTitle = (TextView) view.findViewById(R.id.textViewEditHomeworkTitle);
                if (textViewEditHomeworkTitle == null) {
                    id = R.id.textViewEditHomeworkTitle;
                } else {
                    View viewDividerAddHomework = view.findViewById(R.id.viewDividerAddHomework);
                    if (viewDividerAddHomework == null) {
                        id = R.id.viewDividerAddHomework;
                    } else {
                        // All four children were found, so the cast of the root is the last point
                        // where this call can fail.
                        return new ItemHomeworkAddBinding((ConstraintLayout) view, buttonAddHomeWork,
                                textViewAddHomeworkTitle, textViewEditHomeworkTitle, viewDividerAddHomework);
                    }
                }
            }
        }
        // For example, if the button and add-title are found but edit-title is missing, id holds
        // textViewEditHomeworkTitle and the divider is never looked up.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
