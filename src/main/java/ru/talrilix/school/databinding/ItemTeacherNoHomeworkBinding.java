/*
 * Wraps an inflated layout with a ConstraintLayout root, and keeps references to its date and
 * lesson-theme text views. A caller passes the inflated root to bind. bind looks up three text
 * views by ID in a fixed order and builds the binding only when all of them are found.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemTeacherNoHomeworkBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView tvHomeworkDate;
    public final TextView tvLessonTheme;

    /**
     * Stores the root and the date and theme views; the tvNoTask argument is checked by bind but
     * not kept in a field.
     */
    public ItemTeacherNoHomeworkBinding(
            ConstraintLayout rootView,
            TextView tvHomeworkDate,
            TextView tvLessonTheme,
            TextView tvNoTask) {

        this.rootView = rootView;
        this.tvHomeworkDate = tvHomeworkDate;
        this.tvLessonTheme = tvLessonTheme;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static ItemTeacherNoHomeworkBinding bind(View rootView) {
        // Set before each lookup, so after a break it still holds the ID of the view that was not
        // found.
        int id;
        // A failed lookup breaks out of this labeled block, skips the return and reaches the
        // exception below.
        missingId: {
            id = R.id.tvHomeworkDate;
            TextView tvHomeworkDate = rootView.findViewById(id);
            if (tvHomeworkDate == null) {
                break missingId;
            }

            id = R.id.tvLessonTheme;
            TextView tvLessonTheme = rootView.findViewById(id);
            if (tvLessonTheme == null) {
                break missingId;
            }

            id = R.id.tvNoTask;
            TextView tvNoTask = rootView.findViewById(id);
            if (tvNoTask == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout.
            return new ItemTeacherNoHomeworkBinding(
                    (ConstraintLayout) rootView,
                    tvHomeworkDate,
                    tvLessonTheme,
                    tvNoTask);
        }

        // getResourceName turns the numeric ID into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
