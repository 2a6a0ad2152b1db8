/*
 * Binds a selectable member row made of a Material checkbox, an avatar image and title and
 * subtitle texts under a ConstraintLayout root. bind resolves the four children in a fixed order
 * and hands them to the constructor by position. Because subtitle and title are both TextViews,
 * swapping them still compiles.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.checkbox.MaterialCheckBox;

import ru.talrilix.school.R;

public final class ItemChatMembersBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    /**
     * Found under R.id.checkBox; the layout must hold a MaterialCheckBox there, since a plain
     * CheckBox fails the cast.
     */
    @NonNull public final MaterialCheckBox checkBox;

    /**
     * Filled from R.id.ivUserAvatar.
     */
    @NonNull public final ImageView avatar;

    @NonNull public final TextView subtitle;

    @NonNull public final TextView title;

    public ItemChatMembersBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialCheckBox checkBox,
            @NonNull ImageView avatar,
            @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.avatar = avatar;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatMembersBinding bind(@NonNull View rootView) {
        // Order is checkBox, ivUserAvatar, textViewSubtitle, textViewTitle, and id keeps the last
        // ID tried. So a missing textViewTitle with the rest present reports textViewTitle.
        int id = R.id.checkBox;
        MaterialCheckBox checkBox = (MaterialCheckBox) rootView.findViewById(id);
        if (checkBox != null) {
            id = R.id.ivUserAvatar;
            ImageView avatar = (ImageView) rootView.findViewById(id);
            if (avatar != null) {
                id = R.id.textViewSubtitle;
                TextView subtitle = (TextView) rootView.findViewById(id);
                if (subtitle != null) {
                    id = R.id.textViewTitle;
                    TextView title = (TextView) rootView.findViewById(id);
                    if (title != null) {
                        // Arguments follow the constructor's order, with subtitle before title.
                        return new ItemChatMembersBinding((ConstraintLayout) rootView, checkBox, avatar, subtitle,
                                title);
                    }
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
