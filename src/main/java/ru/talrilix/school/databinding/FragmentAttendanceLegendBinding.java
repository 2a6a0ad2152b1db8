/*
 * Wraps an inflated layout that has a ConstraintLayout root and exposes its two absence text views
 * as final fields. bind finds five children by id in a fixed order and throws on the first one
 * that is missing. It passes all five, with the cast root, to the constructor, which stores only
 * the root and the two TextViews. The Guideline and both ImageViews must still be present for
 * binding to succeed.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentAttendanceLegendBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView attendanceLegendCompleteAbsenceTextView;

    @NonNull
    public final TextView attendanceLegendPartialAbsenceTextView;

    /**
     * Assigns without null checks, so direct construction relies on the caller having found real
     * views.
     */
    public FragmentAttendanceLegendBinding(@NonNull ConstraintLayout rootView,
                                           @NonNull TextView attendanceLegendCompleteAbsenceTextView,
                                           @NonNull TextView attendanceLegendPartialAbsenceTextView,
                                           @NonNull Guideline guidelineCenter,
                                           @NonNull ImageView imageViewIconComplete,
                                           @NonNull ImageView imageViewIconPartial) {
        this.root = rootView;
        this.attendanceLegendCompleteAbsenceTextView = attendanceLegendCompleteAbsenceTextView;
        this.attendanceLegendPartialAbsenceTextView = attendanceLegendPartialAbsenceTextView;
    }

    /**
     * Returns the ConstraintLayout stored by the constructor, which is the view bind was given.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * id tracks the lookup in progress. A missing guidelineCenter, for example, stops the chain
     * before either icon lookup, and its name is the one reported. Finding a view of the wrong
     * class under an id throws ClassCastException at that lookup instead.
     */
    @NonNull
    public static FragmentAttendanceLegendBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.attendanceLegendCompleteAbsenceTextView;
            TextView attendanceLegendCompleteAbsenceTextView = rootView.findViewById(id);
            if (attendanceLegendCompleteAbsenceTextView != null) {
                id = R.id.attendanceLegendPartialAbsenceTextView;
                TextView attendanceLegendPartialAbsenceTextView = rootView.findViewById(id);
                if (attendanceLegendPartialAbsenceTextView != null) {
                    id = R.id.guidelineCenter;
                    Guideline guidelineCenter = rootView.findViewById(id);
                    if (guidelineCenter != null) {
                        id = R.id.imageViewIconComplete;
                        ImageView imageViewIconComplete = rootView.findViewById(id);
                        if (imageViewIconComplete != null) {
                            id = R.id.imageViewIconPartial;
                            ImageView imageViewIconPartial = rootView.findViewById(id);
                            if (imageViewIconPartial != null) {
                                // Throws ClassCastException if the layout's root element is not a
                                // ConstraintLayout.
                                return new FragmentAttendanceLegendBinding((ConstraintLayout) rootView,
                                        attendanceLegendCompleteAbsenceTextView,
                                        attendanceLegendPartialAbsenceTextView,
                                        guidelineCenter,
                                        imageViewIconComplete,
                                        imageViewIconPartial);
                            }
                        }
                    }
                }
            }
            // Reached only when a lookup returned null; the success path returns above.
            break missingId;
        }
        // Converts the failing numeric id into its resource name for the exception message.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
