/*
 * Binds a table-corner item, a ConstraintLayout root holding one required text view, and keeps
 * both as public fields. Unlike the RelativeLayout-rooted cell, header and row-header bindings,
 * this one needs a ConstraintLayout root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemMelbeVoTableCornerBinding implements ViewBinding {

    /**
     * Cast from the view given to bind, so a RelativeLayout root like those of the neighbouring
     * table bindings would fail here.
     */
    public final ConstraintLayout rootView;

    public final TextView melbeVoCornerTextView;

    public ItemMelbeVoTableCornerBinding(ConstraintLayout rootView, TextView melbeVoCornerTextView) {
        this.rootView = rootView;
        this.melbeVoCornerTextView = melbeVoCornerTextView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The only required child is melbeVoCornerTextView. If it is missing, the thrown message
     * carries its resource name rather than the bare int.
     */
    public static ItemMelbeVoTableCornerBinding bind(View view) {
        int id;
        TextView melbeVoCornerTextView = (TextView) view.findViewById(R.id.melbeVoCornerTextView);
        if (melbeVoCornerTextView == null) {
            id = R.id.melbeVoCornerTextView;
        } else {
            // The cast comes after the lookup, so a missing text view is reported before a wrong
            // root type.
            return new ItemMelbeVoTableCornerBinding((ConstraintLayout) view, melbeVoCornerTextView);
        }
        String missingId = view.getResources().getResourceName(id);
        // The exception type is NullPointerException, so callers handling a broken layout must
        // catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
