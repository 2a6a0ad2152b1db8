/*
 * Binds a list layout with a FrameLayout root. The binding exposes a recycler view, a
 * swipe-to-refresh container and a no-data frame, and bind also requires a background image and a
 * progress bar. bind looks up the five children by ID in a fixed order and throws a
 * NullPointerException naming the first one not found.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class LayoutRecyclerListBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Typed as a FrameLayout, so bind's lookup fails with ClassCastException if the view with this
     * ID is of another type.
     */
    public final FrameLayout tvNoData;

    /**
     * bgImageView and progressBar are checked by bind but not kept in fields.
     */
    public LayoutRecyclerListBinding(
            FrameLayout rootView,
            ImageView bgImageView,
            ProgressBar progressBar,
            RecyclerView recyclerView,
            SwipeRefreshLayout swipeRefreshLayout,
            FrameLayout tvNoData) {

        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.tvNoData = tvNoData;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutRecyclerListBinding bind(View rootView) {
        // Assigned before each lookup, so after a break it identifies the missing view.
        int id;
        missingId: {
            id = R.id.bgImageView;
            ImageView bgImageView = rootView.findViewById(id);
            if (bgImageView == null) {
                break missingId;
            }

            id = R.id.progressBar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recyclerView;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.tvNoData;
            FrameLayout tvNoData = rootView.findViewById(id);
            if (tvNoData == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the root is not a FrameLayout.
            return new LayoutRecyclerListBinding(
                    (FrameLayout) rootView,
                    bgImageView,
                    progressBar,
                    recyclerView,
                    swipeRefreshLayout,
                    tvNoData);
        }

        // Reached only through a break; getResourceName gives the readable name of the failing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
