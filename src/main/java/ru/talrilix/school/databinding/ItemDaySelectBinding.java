/*
 * Wraps the one text view of a day selection row, which bind finds under R.id.textViewDay in a
 * ConstraintLayout root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemDaySelectBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    @NonNull public final TextView dayText;

    public ItemDaySelectBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView dayText) {
        this.rootView = rootView;
        this.dayText = dayText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDaySelectBinding bind(@NonNull View rootView) {
        // The field is named dayText but the layout ID is textViewDay, and both the lookup and the
        // error message use that ID.
        TextView dayText = (TextView) rootView.findViewById(R.id.textViewDay);
        // A null here means the view passed in lacks textViewDay, and the message gives that
        // resource name.
        if (dayText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.textViewDay));
        }
        return new ItemDaySelectBinding((ConstraintLayout) rootView, dayText);
    }
}
