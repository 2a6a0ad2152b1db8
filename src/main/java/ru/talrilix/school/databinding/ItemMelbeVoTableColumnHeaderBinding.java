/*
 * Binds a column header of the marks table, a RelativeLayout root with one required period text
 * view. It returns both together or reports the missing view through a NullPointerException.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemMelbeVoTableColumnHeaderBinding implements ViewBinding {

    public final RelativeLayout rootView;

    /**
     * The only child field, and bind fails unless a TextView with this id is under the root.
     */
    public final TextView textViewPeriod;

    public ItemMelbeVoTableColumnHeaderBinding(RelativeLayout rootView, TextView textViewPeriod) {
        this.rootView = rootView;
        this.textViewPeriod = textViewPeriod;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemMelbeVoTableColumnHeaderBinding bind(View view) {
        int id;
        TextView textViewPeriod = (TextView) view.findViewById(R.id.textViewPeriod);
        if (textViewPeriod == null) {
            id = R.id.textViewPeriod;
        } else {
            // The root is cast only after the child is found, so a missing child is reported
            // before a wrong root type.
            return new ItemMelbeVoTableColumnHeaderBinding((RelativeLayout) view, textViewPeriod);
        }
        // Always names textViewPeriod, since it is the only id checked.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
