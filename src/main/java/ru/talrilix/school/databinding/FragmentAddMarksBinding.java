/*
 * Binds a layout with an app bar, toolbar, nested scroll area, list, switch and buttons to typed
 * fields. bind looks up fourteen children by ID, one nesting level per view, and builds the
 * binding only when all of them are present. The constructor keeps nine of them and discards the
 * other five. A missing view yields a NullPointerException carrying its resource name.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import ru.talrilix.school.R;

public final class FragmentAddMarksBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final ImageView btnAddMarkField;
    public final MaterialButton btnRemove;
    public final MaterialButton btnSave;
    public final RecyclerView recycler;
    public final SwitchMaterial switchEmpty;
    /**
     * This is the androidx.appcompat Toolbar, not android.widget.Toolbar, which is the type
     * AppCompatActivity.setSupportActionBar expects.
     */
    public final Toolbar toolbar;
    public final TextView tvDate;
    public final TextView tvEmptyTitle;
    public final TextView tvUserName;

    /**
     * appbarLayout, barrierTop, divider, scrollView and tvTitle are required by bind but not
     * stored, so the title text cannot be reached through this binding.
     */
    public FragmentAddMarksBinding(ConstraintLayout rootView, AppBarLayout appbarLayout, Barrier barrierTop, ImageView btnAddMarkField, MaterialButton btnRemove, MaterialButton btnSave, View divider, RecyclerView recycler, NestedScrollView scrollView, SwitchMaterial switchEmpty, Toolbar toolbar, TextView tvDate, TextView tvEmptyTitle, TextView tvTitle, TextView tvUserName) {
        this.rootView = rootView;
        this.btnAddMarkField = btnAddMarkField;
        this.btnRemove = btnRemove;
        this.btnSave = btnSave;
        this.recycler = recycler;
        this.switchEmpty = switchEmpty;
        this.toolbar = toolbar;
        this.tvDate = tvDate;
        this.tvEmptyTitle = tvEmptyTitle;
        this.tvUserName = tvUserName;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FragmentAddMarksBinding bind(View rootView) {
        // Each lookup reassigns id before calling findViewById, which keeps id equal to the view
        // being tested. That lets the single throw at the end report the right name from any
        // nesting depth.
        int id = R.id.appbarLayout;
        // findViewById is generic, so if a view with this ID exists but has a different class, the
        // implicit cast at this assignment throws ClassCastException instead of taking the null
        // path.
        AppBarLayout appbarLayout = rootView.findViewById(id);
        if (appbarLayout != null) {
            id = R.id.barrierTop;
            Barrier barrierTop = rootView.findViewById(id);
            if (barrierTop != null) {
                id = R.id.btnAddMarkField;
                ImageView btnAddMarkField = rootView.findViewById(id);
                if (btnAddMarkField != null) {
                    id = R.id.btnRemove;
                    MaterialButton btnRemove = rootView.findViewById(id);
                    if (btnRemove != null) {
                        id = R.id.btnSave;
                        MaterialButton btnSave = rootView.findViewById(id);
                        if (btnSave != null) {
                            id = R.id.divider;
                            View divider = rootView.findViewById(id);
                            if (divider != null) {
                                id = R.id.recycler;
                                RecyclerView recycler = rootView.findViewById(id);
                                if (recycler != null) {
                                    id = R.id.scrollView;
                                    NestedScrollView scrollView = rootView.findViewById(id);
                                    if (scrollView != null) {
                                        id = R.id.switchEmpty;
                                        SwitchMaterial switchEmpty = rootView.findViewById(id);
                                        if (switchEmpty != null) {
                                            id = R.id.toolbar;
                                            Toolbar toolbar = rootView.findViewById(id);
                                            if (toolbar != null) {
                                                id = R.id.tvDate;
                                                TextView tvDate = rootView.findViewById(id);
                                                if (tvDate != null) {
                                                    id = R.id.tvEmptyTitle;
                                                    TextView tvEmptyTitle = rootView.findViewById(id);
                                                    if (tvEmptyTitle != null) {
                                                        id = R.id.tvTitle;
                                                        TextView tvTitle = rootView.findViewById(id);
                                                        // tvTitle is checked though not kept, so removing it
                                                        // from the layout would make bind throw even though
                                                        // no field depends on it.
                                                        if (tvTitle != null) {
                                                            id = R.id.tvUserName;
                                                            TextView tvUserName = rootView.findViewById(id);
                                                            if (tvUserName != null) {
                                                                // Reached only when all fourteen lookups succeed;
                                                                // the root is cast to ConstraintLayout.
                                                                return new FragmentAddMarksBinding((ConstraintLayout) rootView, appbarLayout, barrierTop, btnAddMarkField, btnRemove, btnSave, divider, recycler, scrollView, switchEmpty, toolbar, tvDate, tvEmptyTitle, tvTitle, tvUserName);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if tvDate is missing, the chain has already passed toolbar and id holds
        // R.id.tvDate. tvEmptyTitle through tvUserName are never looked up, so only tvDate is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
