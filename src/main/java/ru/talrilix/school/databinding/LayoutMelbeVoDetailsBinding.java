/*
 * Binds a grade details layout with a ConstraintLayout root. The binding exposes a back button, a
 * chip group of grades, four text views and a content layout. bind looks up eight child views by
 * ID in a fixed order, and any view not found stops it with a NullPointerException naming that ID.
 * The two title text views are required by bind but not kept in fields. bind fills contentLayout
 * with the root itself.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.ChipGroup;

import ru.talrilix.school.R;

public final class LayoutMelbeVoDetailsBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageView btnBack;
    /**
     * When built through bind this is the same object as rootView, not a separately looked-up
     * child.
     */
    public final ConstraintLayout contentLayout;
    public final ChipGroup layoutGrades;
    public final TextView tvCommonMark;
    public final TextView tvFinalMark;
    public final TextView tvPeriodName;
    public final TextView tvSubjectName;

    /**
     * Stores eight of the ten arguments; tvCommonMarkTitle and tvFinalMarkTitle are accepted
     * without being kept.
     */
    public LayoutMelbeVoDetailsBinding(
            ConstraintLayout rootView,
            ImageView btnBack,
            ConstraintLayout contentLayout,
            ChipGroup layoutGrades,
            TextView tvCommonMark,
            TextView tvCommonMarkTitle,
            TextView tvFinalMark,
            TextView tvFinalMarkTitle,
            TextView tvPeriodName,
            TextView tvSubjectName) {

        this.rootView = rootView;
        this.btnBack = btnBack;
        this.contentLayout = contentLayout;
        this.layoutGrades = layoutGrades;
        this.tvCommonMark = tvCommonMark;
        this.tvFinalMark = tvFinalMark;
        this.tvPeriodName = tvPeriodName;
        this.tvSubjectName = tvSubjectName;
    }

    @Override
    public View getRoot() {
        return rootView; // Возвращаем корневой View, как того требует интерфейс
    }

    public static LayoutMelbeVoDetailsBinding bind(View rootView) {
        // Set before each lookup, so after a break it holds the ID of the view that was missing.
        int id;
        missingId: {
            id = R.id.btnBack;
            ImageView btnBack = rootView.findViewById(id);
            if (btnBack == null) {
                break missingId;
            }

            // The root is cast here rather than searched by ID. A root of another type throws
            // ClassCastException before the grade chips are looked up.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.layoutGrades;
            // If a view with this ID exists but has another type, the implicit cast fails with
            // ClassCastException rather than reaching the null check.
            ChipGroup layoutGrades = rootView.findViewById(id);
            if (layoutGrades == null) {
                break missingId;
            }

            id = R.id.tvCommonMark;
            TextView tvCommonMark = rootView.findViewById(id);
            if (tvCommonMark == null) {
                break missingId;
            }

            id = R.id.tvCommonMarkTitle;
            TextView tvCommonMarkTitle = rootView.findViewById(id);
            if (tvCommonMarkTitle == null) {
                break missingId;
            }

            id = R.id.tvFinalMark;
            TextView tvFinalMark = rootView.findViewById(id);
            if (tvFinalMark == null) {
                break missingId;
            }

            id = R.id.tvFinalMarkTitle;
            TextView tvFinalMarkTitle = rootView.findViewById(id);
            if (tvFinalMarkTitle == null) {
                break missingId;
            }

            id = R.id.tvPeriodName;
            TextView tvPeriodName = rootView.findViewById(id);
            if (tvPeriodName == null) {
                break missingId;
            }

            id = R.id.tvSubjectName;
            TextView tvSubjectName = rootView.findViewById(id);
            if (tvSubjectName == null) {
                break missingId;
            }

            return new LayoutMelbeVoDetailsBinding(
                    (ConstraintLayout) rootView,
                    btnBack,
                    contentLayout,
                    layoutGrades,
                    tvCommonMark,
                    tvCommonMarkTitle,
                    tvFinalMark,
                    tvFinalMarkTitle,
                    tvPeriodName,
                    tvSubjectName);
        }

        // getResourceName turns the failing ID into a readable resource name for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
