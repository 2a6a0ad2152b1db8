/*
 * Holds the name text and avatar view of a chat member row whose root is a RelativeLayout rather
 * than a ConstraintLayout. bind finds the name first, then the avatar, and passes them to the
 * constructor in that order.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;
import ru.talrilix.school.view.AvatarImageView;

public final class ItemChatMemberBinding implements ViewBinding {

    @NonNull public final RelativeLayout rootView;

    @NonNull public final AvatarImageView avatar;

    @NonNull public final TextView textViewMemberName;

    /**
     * Parameters run rootView, name, avatar, which is not the field order, so a caller building
     * this directly must follow it.
     */
    public ItemChatMemberBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView memberName,
            @NonNull AvatarImageView avatar) {
        this.rootView = rootView;
        this.textViewMemberName = memberName;
        this.avatar = avatar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatMemberBinding bind(@NonNull View rootView) {
        int id = R.id.textViewMemberName;
        TextView memberName = (TextView) rootView.findViewById(id);
        if (memberName != null) {
            id = R.id.viewAvatar;
            AvatarImageView viewAvatar = (AvatarImageView) rootView.findViewById(id);
            if (viewAvatar != null) {
                return new ItemChatMemberBinding((RelativeLayout) rootView, memberName, viewAvatar);
            }
        }

        // Reached with id set to R.id.textViewMemberName when the name is missing, or to
        // R.id.viewAvatar when only the avatar is missing.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
