/*
 * Binds the nine views of one chat message row under a RelativeLayout root: content container,
 * message text, date, avatar, image, report marker, and the deleted and edited labels. bind looks
 * them up one by one and stops at the first missing view. It passes them to a constructor whose
 * parameter order mirrors the lookup order rather than the field order. Three of the parameters
 * are TextViews, so a swap among them still compiles and silently binds the wrong label.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;
import ru.talrilix.school.view.AvatarImageView;

public final class ItemChatMessageBinding implements ViewBinding {

    @NonNull public final RelativeLayout rootView;

    @NonNull public final ImageView imageView;

    @NonNull public final TextView deletedView;

    @NonNull public final AvatarImageView viewAvatar;

    @NonNull public final TextView textViewDate;

    /**
     * Typed as AppCompatTextView, so the layout must declare that class or a subclass under
     * R.id.textViewMessage, or the cast in bind throws.
     */
    @NonNull public final AppCompatTextView textViewMessage;

    @NonNull public final ImageView reportMarker;

    @NonNull public final ConstraintLayout layoutContent;

    /**
     * Filled from R.id.messageWasEdited through the constructor's messageWasEdited parameter.
     */
    @NonNull public final TextView wasEditedView;

    /**
     * Parameter order is root, deletedView, imageView, layoutContent, messageWasEdited,
     * reportMarker, textViewDate, textViewMessage, viewAvatar, which matches the sequence of
     * lookups in bind.
     */
    public ItemChatMessageBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView deletedView,
            @NonNull ImageView imageView,
            @NonNull ConstraintLayout layoutContent,
            @NonNull TextView messageWasEdited,
            @NonNull ImageView reportMarker,
            @NonNull TextView textViewDate,
            @NonNull AppCompatTextView textViewMessage,
            @NonNull AvatarImageView viewAvatar) {
        this.rootView = rootView;
        this.deletedView = deletedView;
        this.imageView = imageView;
        this.layoutContent = layoutContent;
        this.wasEditedView = messageWasEdited;
        this.reportMarker = reportMarker;
        this.textViewDate = textViewDate;
        this.textViewMessage = textViewMessage;
        this.viewAvatar = viewAvatar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemChatMessageBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so after a failure it names the first missing view.
        // For example, if the first four resolve and reportMarker does not, the exception reports
        // reportMarker and the remaining three are never searched.
        int id = R.id.deletedView;
        TextView deletedView = (TextView) rootView.findViewById(id);
        if (deletedView != null) {
            id = R.id.imageView;
            ImageView imageView = (ImageView) rootView.findViewById(id);
            if (imageView != null) {
                id = R.id.layoutContent;
                ConstraintLayout layoutContent = (ConstraintLayout) rootView.findViewById(id);
                if (layoutContent != null) {
                    id = R.id.messageWasEdited;
                    TextView messageWasEdited = (TextView) rootView.findViewById(id);
                    if (messageWasEdited != null) {
                        id = R.id.reportMarker;
                        ImageView reportMarker = (ImageView) rootView.findViewById(id);
                        if (reportMarker != null) {
                            id = R.id.textViewDate;
                            TextView textViewDate = (TextView) rootView.findViewById(id);
                            if (textViewDate != null) {
                                id = R.id.textViewMessage;
                                AppCompatTextView textViewMessage = (AppCompatTextView) rootView.findViewById(id);
                                if (textViewMessage != null) {
                                    id = R.id.viewAvatar;
                                    AvatarImageView viewAvatar = (AvatarImageView) rootView.findViewById(id);
                                    if (viewAvatar != null) {
                                        // Reached only when all eight lookups returned non-null.
                                        // The root cast still throws ClassCastException if the
                                        // inflated layout's root is not a RelativeLayout.
                                        return new ItemChatMessageBinding((RelativeLayout) rootView, deletedView,
                                                imageView, layoutContent, messageWasEdited, reportMarker,
                                                textViewDate, textViewMessage, viewAvatar);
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
