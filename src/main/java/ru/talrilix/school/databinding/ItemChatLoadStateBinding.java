/*
 * Binds the retry button, progress bar and error text of a chat load-state row, so code can switch
 * between loading and error without searching the view tree. bind resolves the three children in
 * order from a ConstraintLayout root and throws with the name of the first one it cannot find.
 */
package ru.talrilix.school.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import ru.talrilix.school.R;

public final class ItemChatLoadStateBinding implements ViewBinding {
    @NonNull public final ConstraintLayout rootView;

    public ItemChatLoadStateBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton buttonRetry,
            @NonNull ProgressBar progressBar,
            @NonNull TextView textViewError) {
        this.rootView = rootView;
        this.retryButton = buttonRetry;
        this.progressBar = progressBar;
        this.errorText = textViewError;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Found under R.id.buttonRetry; the layout must hold a MaterialButton there, or the cast in
     * bind fails.
     */
    @NonNull public final MaterialButton retryButton;

    @NonNull public final ProgressBar progressBar;

    /**
     * Filled from R.id.textViewError.
     */
    @NonNull public final TextView errorText;

    @NonNull
    public static ItemChatLoadStateBinding bind(@NonNull View rootView) {
        // Lookups run button, then progress bar, then error text, and id tracks the current one.
        // So if buttonRetry is found but progressBar is not, the exception reports progressBar.
        int id = R.id.buttonRetry;
        MaterialButton buttonRetry = (MaterialButton) rootView.findViewById(id);
        if (buttonRetry != null) {
            id = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar != null) {
                id = R.id.textViewError;
                TextView textViewError = (TextView) rootView.findViewById(id);
                if (textViewError != null) {
                    return new ItemChatLoadStateBinding((ConstraintLayout) rootView, buttonRetry, progressBar,
                            textViewError);
                }
            }
        }

        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
