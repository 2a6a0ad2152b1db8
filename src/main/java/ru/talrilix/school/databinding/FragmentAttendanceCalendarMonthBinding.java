/*
 * Wraps an inflated layout that has a RelativeLayout root. bind looks up nine child views by id,
 * in this order: divider, legendText1 through legendText7, then textViewHeader. It throws if any
 * is missing and builds the object only after all nine are found. The constructor takes all nine
 * plus the root but keeps only the root and textViewHeader in fields, so the other eight serve as
 * a presence check during binding and cannot be reached through this object afterward.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class FragmentAttendanceCalendarMonthBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView textViewHeader;

    /**
     * Parameters follow the order in which bind finds the views. Fields are assigned without null
     * checks, so calling this directly skips the presence test that bind performs.
     */
    public FragmentAttendanceCalendarMonthBinding(@NonNull RelativeLayout rootView,
                                                  @NonNull View divider,
                                                  @NonNull TextView legendText1,
                                                  @NonNull TextView legendText2,
                                                  @NonNull TextView legendText3,
                                                  @NonNull TextView legendText4,
                                                  @NonNull TextView legendText5,
                                                  @NonNull TextView legendText6,
                                                  @NonNull TextView legendText7,
                                                  @NonNull TextView textViewHeader) {
        this.root = rootView;
        this.textViewHeader = textViewHeader;
    }

    /**
     * Returns the RelativeLayout given to the constructor, which is the same object bind received.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Each lookup reuses id, so when one returns null the variable still names that view.
     * legendText1 to legendText7 are checked in numeric order, so if legendText3 and legendText6
     * are both absent, the message names legendText3.
     */
    @NonNull
    public static FragmentAttendanceCalendarMonthBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // findViewById is generic, and its result is cast to the declared local type, so a
            // view with this id but an incompatible class throws ClassCastException here instead
            // of yielding null.
            id = R.id.divider;
            View divider = rootView.findViewById(id);
            if (divider != null) {
                id = R.id.legendText1;
                TextView legendText1 = rootView.findViewById(id);
                if (legendText1 != null) {
                    id = R.id.legendText2;
                    TextView legendText2 = rootView.findViewById(id);
                    if (legendText2 != null) {
                        id = R.id.legendText3;
                        TextView legendText3 = rootView.findViewById(id);
                        if (legendText3 != null) {
                            id = R.id.legendText4;
                            TextView legendText4 = rootView.findViewById(id);
                            if (legendText4 != null) {
                                id = R.id.legendText5;
                                TextView legendText5 = rootView.findViewById(id);
                                if (legendText5 != null) {
                                    id = R.id.legendText6;
                                    TextView legendText6 = rootView.findViewById(id);
                                    if (legendText6 != null) {
                                        id = R.id.legendText7;
                                        TextView legendText7 = rootView.findViewById(id);
                                        if (legendText7 != null) {
                                            id = R.id.textViewHeader;
                                            TextView textViewHeader = rootView.findViewById(id);
                                            if (textViewHeader != null) {
                                                // The cast requires the layout's root element to be
                                                // a RelativeLayout; any other type throws
                                                // ClassCastException here.
                                                return new FragmentAttendanceCalendarMonthBinding((RelativeLayout) rootView,
                                                        divider,
                                                        legendText1,
                                                        legendText2,
                                                        legendText3,
                                                        legendText4,
                                                        legendText5,
                                                        legendText6,
                                                        legendText7,
                                                        textViewHeader);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Reached only after a null lookup, because success returns from the innermost branch.
            break missingId;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        // Signals the missing view with a NullPointerException that carries the resource name, so
        // a layout mismatch fails at bind time rather than at the first later use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
