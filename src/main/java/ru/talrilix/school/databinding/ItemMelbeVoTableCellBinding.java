/*
 * Binds a marks-table cell whose root is a RelativeLayout holding one required mark text view. It
 * fails with a NullPointerException naming that id if the view is absent.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemMelbeVoTableCellBinding implements ViewBinding {

    /**
     * A RelativeLayout rather than the ConstraintLayout used by most item bindings here, so bind's
     * cast throws if the root is any other type.
     */
    public final RelativeLayout rootView;

    public final TextView textViewMark;

    public ItemMelbeVoTableCellBinding(RelativeLayout rootView, TextView textViewMark) {
        this.rootView = rootView;
        this.textViewMark = textViewMark;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemMelbeVoTableCellBinding bind(View view) {
        int id;
        TextView textViewMark = (TextView) view.findViewById(R.id.textViewMark);
        if (textViewMark == null) {
            id = R.id.textViewMark;
        } else {
            return new ItemMelbeVoTableCellBinding((RelativeLayout) view, textViewMark);
        }
        // textViewMark is the only id that can be missing, so the message always names it.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
