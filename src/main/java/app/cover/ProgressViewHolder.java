/*
 * Inflates a progress layout and keeps references to its bar, percent text, description text and
 * cancel button. A click on the button is passed through CancelClickListener to whatever
 * cancelListener is set at click time.
 */
package app.cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ru.talrilix.school.R;

public class ProgressViewHolder {
    public ProgressBar progressBar;
    public TextView percentText;
    public TextView descriptionText;
    public ImageView cancelButton;
    public View rootView;

    public ProgressViewHolder(Context context, ViewGroup parent, int layoutResId) {
        // attachToRoot is false, so the caller must add rootView to a parent itself; the layout
        // must contain all four ids.
        rootView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

        progressBar = rootView.findViewById(R.id.pbProgress);
        percentText = rootView.findViewById(R.id.tvProgressPercent);
        descriptionText = rootView.findViewById(R.id.tvProgressDescription);
        cancelButton = rootView.findViewById(R.id.ivCancelBtn);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Read on every click rather than captured, so it can be set or replaced after construction;
     * null makes clicks do nothing.
     */
    public CancelListener cancelListener;

    public interface CancelListener {
        void onCancel();
    }
}
