/*
 * Wraps an inflated layout that has a ConstraintLayout root and exposes nine of its child views as
 * final fields: an ImageView, two MaterialButtons, a TextInputEditText, a RecyclerView, an
 * AutoCompleteTextView, a Toolbar and two TextViews. bind looks up fifteen children by id in a
 * fixed order. It stops at the first absent one and throws with its resource name; otherwise it
 * hands all fifteen, plus the cast root, to the constructor. The constructor keeps nine of them,
 * so appbarLayout, descriptionLayout, divider, dividerReason, reasonLayout and tvReasonTitle are
 * only required to exist. getRoot returns the stored root.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.talrilix.school.R;

public final class FragmentAttendanceSubjectNotificationBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * btnBack is declared as an ImageView, not a button type. Like any View, it still accepts
     * click listeners.
     */
    @NonNull
    public final ImageView btnBack;

    /**
     * btnCancel and btnSave are Material library buttons, so the Material styling and icon methods
     * are available on them directly.
     */
    @NonNull
    public final MaterialButton btnCancel;

    @NonNull
    public final MaterialButton btnSave;

    @NonNull
    public final TextInputEditText etDescription;

    @NonNull
    public final RecyclerView recycler;

    /**
     * Declared as AutoCompleteTextView, so it offers that class's adapter and dropdown methods
     * rather than those of Spinner.
     */
    @NonNull
    public final AutoCompleteTextView spinnerReason;

    /**
     * This is androidx.appcompat.widget.Toolbar, as imported, not the framework
     * android.widget.Toolbar.
     */
    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvDate;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameter order matches bind's lookup order. Six of the views are accepted but not stored,
     * and nothing is null-checked, so a direct caller bypasses the presence test that bind
     * performs.
     */
    public FragmentAttendanceSubjectNotificationBinding(@NonNull ConstraintLayout rootView,
                                                        @NonNull AppBarLayout appbarLayout,
                                                        @NonNull ImageView btnBack,
                                                        @NonNull MaterialButton btnCancel,
                                                        @NonNull MaterialButton btnSave,
                                                        @NonNull TextInputLayout descriptionLayout,
                                                        @NonNull View divider,
                                                        @NonNull View dividerReason,
                                                        @NonNull TextInputEditText etDescription,
                                                        @NonNull TextInputLayout reasonLayout,
                                                        @NonNull RecyclerView recycler,
                                                        @NonNull AutoCompleteTextView spinnerReason,
                                                        @NonNull Toolbar toolbar,
                                                        @NonNull TextView tvDate,
                                                        @NonNull TextView tvReasonTitle,
                                                        @NonNull TextView tvTitle) {
        this.root = rootView;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.btnSave = btnSave;
        this.etDescription = etDescription;
        this.recycler = recycler;
        this.spinnerReason = spinnerReason;
        this.toolbar = toolbar;
        this.tvDate = tvDate;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the ConstraintLayout given to the constructor, which bind obtained by casting its
     * argument.
     */
    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    /**
     * Every step overwrites id before calling findViewById, which searches rootView and its
     * descendants, so a null result leaves id naming exactly the view that failed. Because the
     * nesting stops at the first null, if btnSave and tvDate are both absent, the message names
     * btnSave and tvDate is never looked up.
     */
    @NonNull
    public static FragmentAttendanceSubjectNotificationBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // appbarLayout comes first in the order, so a layout missing it fails here before any
            // of the stored views are searched.
            id = R.id.appbarLayout;
            AppBarLayout appbarLayout = rootView.findViewById(id);
            if (appbarLayout != null) {
                id = R.id.btnBack;
                ImageView btnBack = rootView.findViewById(id);
                if (btnBack != null) {
                    id = R.id.btnCancel;
                    MaterialButton btnCancel = rootView.findViewById(id);
                    if (btnCancel != null) {
                        id = R.id.btnSave;
                        MaterialButton btnSave = rootView.findViewById(id);
                        if (btnSave != null) {
                            // descriptionLayout and reasonLayout are typed as TextInputLayout. A
                            // view under either id of an unrelated class throws ClassCastException
                            // at this assignment instead of yielding null.
                            id = R.id.descriptionLayout;
                            TextInputLayout descriptionLayout = rootView.findViewById(id);
                            if (descriptionLayout != null) {
                                // divider and dividerReason are separate ids; both must be present
                                // even though neither is kept in a field.
                                id = R.id.divider;
                                View divider = rootView.findViewById(id);
                                if (divider != null) {
                                    id = R.id.dividerReason;
                                    View dividerReason = rootView.findViewById(id);
                                    if (dividerReason != null) {
                                        id = R.id.etDescription;
                                        TextInputEditText etDescription = rootView.findViewById(id);
                                        if (etDescription != null) {
                                            id = R.id.reasonLayout;
                                            TextInputLayout reasonLayout = rootView.findViewById(id);
                                            if (reasonLayout != null) {
                                                id = R.id.recycler;
                                                RecyclerView recycler = rootView.findViewById(id);
                                                if (recycler != null) {
                                                    id = R.id.spinnerReason;
                                                    AutoCompleteTextView spinnerReason = rootView.findViewById(id);
                                                    if (spinnerReason != null) {
                                                        id = R.id.toolbar;
                                                        Toolbar toolbar = rootView.findViewById(id);
                                                        if (toolbar != null) {
                                                            id = R.id.tvDate;
                                                            TextView tvDate = rootView.findViewById(id);
                                                            if (tvDate != null) {
                                                                // tvReasonTitle is the last view that is required
                                                                // but not stored; its absence still makes bind fail.
                                                                id = R.id.tvReasonTitle;
                                                                TextView tvReasonTitle = rootView.findViewById(id);
                                                                if (tvReasonTitle != null) {
                                                                    id = R.id.tvTitle;
                                                                    TextView tvTitle = rootView.findViewById(id);
                                                                    if (tvTitle != null) {
                                                                        // The cast requires the root element to be a
                                                                        // ConstraintLayout; a different root type throws
                                                                        // ClassCastException after all fifteen lookups have
                                                                        // succeeded.
                                                                        return new FragmentAttendanceSubjectNotificationBinding((ConstraintLayout) rootView,
                                                                                appbarLayout,
                                                                                btnBack,
                                                                                btnCancel,
                                                                                btnSave,
                                                                                descriptionLayout,
                                                                                divider,
                                                                                dividerReason,
                                                                                etDescription,
                                                                                reasonLayout,
                                                                                recycler,
                                                                                spinnerReason,
                                                                                toolbar,
                                                                                tvDate,
                                                                                tvReasonTitle,
                                                                                tvTitle);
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
            }
            // Reached only when a lookup returned null. The path where every view is found returns
            // from the innermost branch, so control never falls through here on success.
            break missingId;
        }
        // getResourceName turns the numeric id into its package:type/name form. The resulting
        // NullPointerException surfaces the layout mismatch at bind time instead of at a later
        // field use.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
