/*
 * Wraps the single Material button of a diary row whose root is a FrameLayout; bind finds it under
 * R.id.btnDiaryAware.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class ItemDiaryAwareBinding implements ViewBinding {

    @NonNull public final FrameLayout rootView;

    @NonNull public final MaterialButton awareButton;

    public ItemDiaryAwareBinding(@NonNull FrameLayout rootView, @NonNull MaterialButton awareButton) {
        this.rootView = rootView;
        this.awareButton = awareButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDiaryAwareBinding bind(@NonNull View rootView) {
        // The layout must declare a MaterialButton under this ID, because a plain Button fails the
        // cast before the null check is reached.
        MaterialButton awareButton = (MaterialButton) rootView.findViewById(R.id.btnDiaryAware);
        if (awareButton == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.btnDiaryAware));
        }
        // The root cast requires a FrameLayout, unlike the ConstraintLayout roots used by most
        // other rows here.
        return new ItemDiaryAwareBinding((FrameLayout) rootView, awareButton);
    }
}
