/*
 * Binds a chat list row under a ConstraintLayout root: avatar image and its text, title, subtitle,
 * date, an indicator image, and the deleted and file labels. bind resolves ten children, including
 * divider and messageContainer, which have no field here but must still exist for bind to succeed.
 * The constructor takes eleven positional arguments in lookup order, so several adjacent TextViews
 * rely on that order to reach the right field.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemChatsBinding implements ViewBinding {

    @NonNull public final ConstraintLayout rootView;

    @NonNull public final ImageView avatar;

    /**
     * Found under R.id.ivUserAvatarText, next to the avatar image.
     */
    @NonNull public final TextView avatarText;

    /**
     * Filled from R.id.textViewDate.
     */
    @NonNull public final TextView dateText;

    @NonNull public final TextView deletedView;

    @NonNull public final TextView fileView;

    /**
     * Filled from R.id.textViewIndicator but typed and cast as ImageView, so the layout must place
     * an image view under that ID.
     */
    @NonNull public final ImageView indicator;

    @NonNull public final TextView subtitle;

    @NonNull public final TextView title;

    /**
     * Parameter order follows bind's lookups: deletedView, divider, fileView, avatar, avatarText,
     * messageContainer, dateText, indicator, subtitle, title.
     */
    public ItemChatsBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView deletedView,
            @NonNull View divider,
            @NonNull TextView fileView,
            @NonNull ImageView avatar,
            @NonNull TextView avatarText,
            @NonNull ConstraintLayout messageContainer,
            @NonNull TextView dateText,
            @NonNull ImageView indicator,
            @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.deletedView = deletedView;
        this.fileView = fileView;
        this.avatar = avatar;
        this.avatarText = avatarText;
        this.dateText = dateText;
        this.indicator = indicator;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatsBinding bind(@NonNull View rootView) {
        // Each step sets id before searching, so the exception after a failed check names the
        // first absent view. For example, with deletedView and divider found but fileView missing,
        // the message names fileView.
        int id = R.id.deletedView;
        TextView deletedView = (TextView) rootView.findViewById(id);
        if (deletedView != null) {
            id = R.id.divider;
            // Kept as a plain View, so any view type under R.id.divider passes and only its
            // presence is checked.
            View divider = rootView.findViewById(id);
            if (divider != null) {
                id = R.id.fileView;
                TextView fileView = (TextView) rootView.findViewById(id);
                if (fileView != null) {
                    id = R.id.ivUserAvatar;
                    ImageView avatar = (ImageView) rootView.findViewById(id);
                    if (avatar != null) {
                        id = R.id.ivUserAvatarText;
                        TextView avatarText = (TextView) rootView.findViewById(id);
                        if (avatarText != null) {
                            id = R.id.messageContainer;
                            // A ConstraintLayout is required under R.id.messageContainer; any
                            // other type throws ClassCastException here instead of the
                            // missing-view exception.
                            ConstraintLayout messageContainer = (ConstraintLayout) rootView.findViewById(id);
                            if (messageContainer != null) {
                                id = R.id.textViewDate;
                                TextView textViewDate = (TextView) rootView.findViewById(id);
                                if (textViewDate != null) {
                                    id = R.id.textViewIndicator;
                                    ImageView textViewIndicator = (ImageView) rootView.findViewById(id);
                                    if (textViewIndicator != null) {
                                        id = R.id.textViewSubtitle;
                                        TextView subtitle = (TextView) rootView.findViewById(id);
                                        if (subtitle != null) {
                                            id = R.id.textViewTitle;
                                            TextView title = (TextView) rootView.findViewById(id);
                                            if (title != null) {
                                                return new ItemChatsBinding((ConstraintLayout) rootView, deletedView,
                                                        divider, fileView, avatar, avatarText, messageContainer,
                                                        textViewDate, textViewIndicator, subtitle, title);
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

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
