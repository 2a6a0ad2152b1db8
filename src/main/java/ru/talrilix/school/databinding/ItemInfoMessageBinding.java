/*
 * Binds an informational message card. It requires two background image views, a picture, title
 * and message text views, and an OK button under the root. bind checks them in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. Otherwise it returns a binding
 * that exposes the root, the button, the picture, both texts and bgInfoMessageView.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

import ru.talrilix.school.R;

public final class ItemInfoMessageBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Separate from bgView, which bind also requires, so both ids must exist.
     */
    public final ImageView bgInfoMessageView;

    /**
     * Typed as android.widget.Button, so the lookup cast accepts a Button or any of its
     * subclasses.
     */
    public final Button btnOk;

    public final ImageView infoPictureView;

    public final TextView textInfoMessage;

    public final TextView textInfoTitle;

    public ItemInfoMessageBinding(ConstraintLayout rootView, ImageView bgInfoMessageView, ImageView bgView, Button btnOk,
                                   ImageView infoPictureView, TextView textInfoMessage, TextView textInfoTitle) {
        this.rootView = rootView;
        this.bgInfoMessageView = bgInfoMessageView;
        this.btnOk = btnOk;
        this.infoPictureView = infoPictureView;
        this.textInfoMessage = textInfoMessage;
        this.textInfoTitle = textInfoTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static ItemInfoMessageBinding bind(View view) {
        int id;
        // First of six lookups, and each later one runs only if this one and all before it
        // succeeded.
        ImageView bgInfoMessageView = (ImageView) view.findViewById(R.id.bgInfoMessageView);
        if (bgInfoMessageView == null) {
            id = R.id.bgInfoMessageView;
        } else {
            ImageView bgView = (ImageView) view.findViewById(R.id.bgView);
            if (bgView == null) {
                id = R.id.bgView;
            } else {
                // With both backgrounds present, a missing OK button is reported here even if the
                // picture and texts are also absent.
                Button btnOk = (Button) view.findViewById(R.id.btnOk);
                if (btnOk == null) {
                    id = R.id.btnOk;
                } else {
                    ImageView infoPictureView = (ImageView) view.findViewById(R.id.infoPictureView);
                    if (infoPictureView == null) {
                        id = R.id.infoPictureView;
                    } else {
                        TextView textInfoMessage = (TextView) view.findViewById(R.id.textInfoMessage);
                        if (textInfoMessage == null) {
                            id = R.id.textInfoMessage;
                        } else {
                            TextView textInfoTitle = (TextView) view.findViewById(R.id.textInfoTitle);
                            if (textInfoTitle == null) {
                                id = R.id.textInfoTitle;
                            } else {
                                // All six children resolved, and the argument order must match the
                                // constructor, where bgView comes second.
                                return new ItemInfoMessageBinding((ConstraintLayout) view, bgInfoMessageView, bgView, btnOk, infoPictureView, textInfoMessage, textInfoTitle);
                            }
                        }
                    }
                }
            }
        }
        // id holds whichever of the six ids was first found missing.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
