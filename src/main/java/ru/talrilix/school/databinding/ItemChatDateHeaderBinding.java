/*
 * Wraps the single date text view of a chat date header row, which bind finds inside a
 * ConstraintLayout root and fails fast when it is missing.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemChatDateHeaderBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootView;

    public ItemChatDateHeaderBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView textViewDate) {
        this.rootView = rootView;
        this.dateText = textViewDate;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Holds the view found under R.id.textViewDate, so the field name differs from the ID.
     */
    @NonNull public final TextView dateText;

    @NonNull
    public static ItemChatDateHeaderBinding bind(@NonNull View rootView) {
        int id = R.id.textViewDate;
        TextView textViewDate = (TextView) rootView.findViewById(id);
        // A null lookup means the view passed in has no textViewDate, and the exception names that
        // resource so the wrong layout can be spotted.
        if (textViewDate == null) {
            throw new NullPointerException(
                    "Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        return new ItemChatDateHeaderBinding((ConstraintLayout) rootView, textViewDate);
    }
}
