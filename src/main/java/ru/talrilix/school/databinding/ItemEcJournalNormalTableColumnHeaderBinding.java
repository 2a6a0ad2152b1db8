/*
 * Binds the column-header cell of a journal table by finding its date and homework text views
 * under the given root. It keeps them, together with the root, as public final fields. bind checks
 * textViewDate before textViewHomework and throws on the first one it cannot find, so a caller
 * gets either a complete binding or an exception.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemEcJournalNormalTableColumnHeaderBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView textViewDate;

    public final TextView textViewHomework;

    public ItemEcJournalNormalTableColumnHeaderBinding(ConstraintLayout rootView, TextView textViewDate,
                                                        TextView textViewHomework) {
        this.rootView = rootView;
        this.textViewDate = textViewDate;
        this.textViewHomework = textViewHomework;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemEcJournalNormalTableColumnHeaderBinding bind(View view) {
        int id;
        TextView textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        if (textViewDate == null) {
            id = R.id.textViewDate;
        } else {
            TextView textViewHomework = (TextView) view.findViewById(R.id.textViewHomework);
            if (textViewHomework == null) {
                id = R.id.textViewHomework;
            } else {
                // The root must itself be a ConstraintLayout, otherwise this cast throws
                // ClassCastException after both lookups have already succeeded.
                return new ItemEcJournalNormalTableColumnHeaderBinding((ConstraintLayout) view, textViewDate,
                        textViewHomework);
            }
        }
        // Reached only when a lookup returned null, and the message uses the resource name rather
        // than the raw int.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
