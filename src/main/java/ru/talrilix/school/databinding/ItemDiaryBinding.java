/*
 * Binds a diary card whose root is a MaterialCardView and exposes an avatar image plus school and
 * user name texts. bind also requires an inner ConstraintLayout under R.id.mainCardView and a
 * divider under R.id.vDivider. It checks all five children in order before constructing the
 * binding.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import ru.talrilix.school.R;

public final class ItemDiaryBinding implements ViewBinding {

    @NonNull public final MaterialCardView rootView;

    /**
     * Filled from R.id.ivUserAvatar.
     */
    @NonNull public final ImageView avatar;

    /**
     * Filled from R.id.tvSchoolName; userName below comes from R.id.tvUserName.
     */
    @NonNull public final TextView schoolName;

    @NonNull public final TextView userName;

    public ItemDiaryBinding(
            @NonNull MaterialCardView rootView,
            @NonNull ImageView ivUserAvatar,
            @NonNull ConstraintLayout mainCardView,
            @NonNull TextView schoolName,
            @NonNull TextView userName,
            @NonNull View vDivider) {
        this.rootView = rootView;
        this.avatar = ivUserAvatar;
        this.schoolName = schoolName;
        this.userName = userName;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDiaryBinding bind(@NonNull View rootView) {
        // id follows each lookup, so the exception names the first missing child. For example, if
        // the avatar is found but mainCardView is not, the message names mainCardView.
        int id = R.id.ivUserAvatar;
        ImageView ivUserAvatar = (ImageView) rootView.findViewById(id);
        if (ivUserAvatar != null) {
            id = R.id.mainCardView;
            ConstraintLayout mainCardView = (ConstraintLayout) rootView.findViewById(id);
            if (mainCardView != null) {
                id = R.id.tvSchoolName;
                TextView schoolName = (TextView) rootView.findViewById(id);
                if (schoolName != null) {
                    id = R.id.tvUserName;
                    TextView userName = (TextView) rootView.findViewById(id);
                    if (userName != null) {
                        id = R.id.vDivider;
                        View vDivider = rootView.findViewById(id);
                        if (vDivider != null) {
                            // The root is cast to MaterialCardView, so any other root type throws
                            // ClassCastException here even when every child is present.
                            return new ItemDiaryBinding((MaterialCardView) rootView, ivUserAvatar, mainCardView,
                                    schoolName, userName, vDivider);
                        }
                    }
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
