/*
 * Checks that an attendance details layout with a ConstraintLayout root has a back button, two
 * recycler views, three header text views and a divider, then wraps just the root. bind looks the
 * views up by ID in a fixed order. The first view not found ends bind with a NullPointerException
 * that names its resource.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class LayoutAttendanceDetailsBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Only the root is kept in a field; the other arguments are not stored, including rootLayout,
     * which bind sets to the root itself.
     */
    public LayoutAttendanceDetailsBinding(
            ConstraintLayout rootView,
            ImageView btnBack,
            ConstraintLayout rootLayout,
            RecyclerView recyclerEventView,
            RecyclerView recyclerView,
            TextView tvDateName,
            TextView tvEventTitleName,
            TextView tvTypeTitleName,
            View viewDividerHeader) {

        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutAttendanceDetailsBinding bind(View rootView) {
        // Set to each ID before its lookup, so after a break it names the view that was missing.
        int id;
        // A break from any check leaves this block without reaching the return and falls through
        // to the throw.
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            // The root is cast here for rootLayout, so a root of another type fails with
            // ClassCastException before the recycler lookups.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.recyclerEventView;
            RecyclerView recyclerEventView = rootView.findViewById(id);
            if (recyclerEventView == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.tvDateName;
            TextView tvDateName = rootView.findViewById(id);
            if (tvDateName == null) {
                break missingId;
            }

            id = R.id.tvEventTitleName;
            TextView tvEventTitleName = rootView.findViewById(id);
            if (tvEventTitleName == null) {
                break missingId;
            }

            id = R.id.tvTypeTitleName;
            TextView tvTypeTitleName = rootView.findViewById(id);
            if (tvTypeTitleName == null) {
                break missingId;
            }

            id = R.id.viewDividerHeader;
            // Looked up as a plain View, so a widget of any type with this ID passes the check.
            View viewDividerHeader = rootView.findViewById(id);
            if (viewDividerHeader == null) {
                break missingId;
            }

            return new LayoutAttendanceDetailsBinding(
                    (ConstraintLayout) rootView,
                    btnBack,
                    rootLayout,
                    recyclerEventView,
                    recyclerView,
                    tvDateName,
                    tvEventTitleName,
                    tvTypeTitleName,
                    viewDividerHeader);
        }

        // getResourceName turns the stored ID into its full resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
