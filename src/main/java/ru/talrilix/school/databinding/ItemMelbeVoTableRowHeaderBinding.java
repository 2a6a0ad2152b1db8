/*
 * Binds a row header of the marks table, a RelativeLayout root with one required subject-name text
 * view. It exposes the view with the root or reports it missing by resource name.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemMelbeVoTableRowHeaderBinding implements ViewBinding {

    public final RelativeLayout rootView;

    /**
     * The only looked-up child, and a layout without this id makes bind throw.
     */
    public final TextView textViewSubjectName;

    public ItemMelbeVoTableRowHeaderBinding(RelativeLayout rootView, TextView textViewSubjectName) {
        this.rootView = rootView;
        this.textViewSubjectName = textViewSubjectName;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemMelbeVoTableRowHeaderBinding bind(View view) {
        int id;
        // Searched in the root and its descendants, and a view with this id that is not a TextView
        // makes the cast throw ClassCastException.
        TextView textViewSubjectName = (TextView) view.findViewById(R.id.textViewSubjectName);
        if (textViewSubjectName == null) {
            id = R.id.textViewSubjectName;
        } else {
            return new ItemMelbeVoTableRowHeaderBinding((RelativeLayout) view, textViewSubjectName);
        }
        // Reached only when textViewSubjectName was not found.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
