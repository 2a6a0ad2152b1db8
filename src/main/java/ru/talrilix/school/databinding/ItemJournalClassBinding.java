/*
 * Binds a class row in the journal by requiring a class-name text view and a header divider under
 * the root, and exposes both with the root. bind checks the text view first and throws a
 * NullPointerException that names the first missing id.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemJournalClassBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView tvClassName;

    /**
     * A plain View, so any view type with this id satisfies the lookup.
     */
    public final View viewDividerHeader;

    public ItemJournalClassBinding(ConstraintLayout rootView, TextView tvClassName, View viewDividerHeader) {
        this.rootView = rootView;
        this.tvClassName = tvClassName;
        this.viewDividerHeader = viewDividerHeader;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemJournalClassBinding bind(View view) {
        int id;
        // A row lacking both children reports tvClassName, because the divider is not looked up
        // until this check passes.
        TextView tvClassName = (TextView) view.findViewById(R.id.tvClassName);
        if (tvClassName == null) {
            id = R.id.tvClassName;
        } else {
            View viewDividerHeader = view.findViewById(R.id.viewDividerHeader);
            if (viewDividerHeader == null) {
                id = R.id.viewDividerHeader;
            } else {
                // The root must be a ConstraintLayout for this cast to succeed.
                return new ItemJournalClassBinding((ConstraintLayout) view, tvClassName, viewDividerHeader);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
