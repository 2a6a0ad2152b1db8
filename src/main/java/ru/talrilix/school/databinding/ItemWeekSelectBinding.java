/*
 * Checks that a row with a ConstraintLayout root holds a delimiter, an end-time and a start-time
 * text view, then wraps only the root. bind does these checks by ID lookup and throws a
 * NullPointerException for the first view that is absent.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemWeekSelectBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Keeps only the root in a field; the three text view arguments are not stored.
     */
    public ItemWeekSelectBinding(
            ConstraintLayout rootView,
            TextView textViewDelimiter,
            TextView textViewEndTime,
            TextView textViewStartTime) {

        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static ItemWeekSelectBinding bind(View rootView) {
        // Updated before every lookup, so the exception after the block names the ID that failed;
        // the order is delimiter, end time, start time.
        int id;
        missingId: {
            id = R.id.textViewDelimiter;
            TextView textViewDelimiter = rootView.findViewById(id);
            if (textViewDelimiter == null) {
                break missingId;
            }

            id = R.id.textViewEndTime;
            TextView textViewEndTime = rootView.findViewById(id);
            if (textViewEndTime == null) {
                break missingId;
            }

            id = R.id.textViewStartTime;
            TextView textViewStartTime = rootView.findViewById(id);
            if (textViewStartTime == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new ItemWeekSelectBinding(
                    (ConstraintLayout) rootView,
                    textViewDelimiter,
                    textViewEndTime,
                    textViewStartTime);
        }

        // Reached only by a break; getResourceName renders the failing ID as its resource name for
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
