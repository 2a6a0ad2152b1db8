/*
 * Binds the add-homework row of a classwork list: a Material button, two title texts and a divider
 * under a ConstraintLayout root. bind finds the four children in order and throws with the name of
 * the first one that is absent. The divider is stored as a plain View.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class ItemClassworkAddBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    @NonNull public final MaterialButton buttonAddHomeWork;

    @NonNull public final TextView textViewAddHomeworkTitle;

    @NonNull public final TextView textViewEditHomeworkTitle;

    /**
     * Filled from R.id.viewDividerAddHomework through the constructor's divider parameter.
     */
    @NonNull public final View viewDividerAddHomework;

    /**
     * textViewAddHomeworkTitle comes before textViewEditHomeworkTitle; both are TextViews, so
     * swapping them compiles and binds the wrong title.
     */
    public ItemClassworkAddBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonAddHomeWork,
            @NonNull TextView textViewAddHomeworkTitle,
            @NonNull TextView textViewEditHomeworkTitle,
            @NonNull View divider) {
        this.rootView = rootView;
        this.buttonAddHomeWork = buttonAddHomeWork;
        this.textViewAddHomeworkTitle = textViewAddHomeworkTitle;
        this.textViewEditHomeworkTitle = textViewEditHomeworkTitle;
        this.viewDividerAddHomework = divider;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemClassworkAddBinding bind(@NonNull View rootView) {
        // Lookup order is button, add title, edit title, divider, and id tracks each one. So if
        // only the divider is missing, the exception names viewDividerAddHomework.
        int id = R.id.buttonAddHomeWork;
        MaterialButton buttonAddHomeWork = (MaterialButton) rootView.findViewById(id);
        if (buttonAddHomeWork != null) {
            id = R.id.textViewAddHomeworkTitle;
            TextView textViewAddHomeworkTitle = (TextView) rootView.findViewById(id);
            if (textViewAddHomeworkTitle != null) {
                id = R.id.textViewEditHomeworkTitle;
                TextView textViewEditHomeworkTitle = (TextView) rootView.findViewById(id);
                if (textViewEditHomeworkTitle != null) {
                    id = R.id.viewDividerAddHomework;
                    // There is no cast here, so any view type under this ID satisfies bind.
                    View viewDividerAddHomework = rootView.findViewById(id);
                    if (viewDividerAddHomework != null) {
                        return new ItemClassworkAddBinding((ConstraintLayout) rootView, buttonAddHomeWork,
                                textViewAddHomeworkTitle, textViewEditHomeworkTitle, viewDividerAddHomework);
                    }
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
