/*
 * Passes a click on to the cancel listener that its ProgressViewHolder holds at that moment, and
 * does nothing while that listener is null.
 */
package app.cover;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final ProgressViewHolder holder;

    public CancelClickListener(ProgressViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        ProgressViewHolder.CancelListener cancelListener = holder.cancelListener;
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }
}
