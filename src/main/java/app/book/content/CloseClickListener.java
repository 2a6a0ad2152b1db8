/*
 * Click listener that reports a close request by calling onClose on the MaximizeContentFragment's
 * contentCallback.
 */
package app.book.content;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final MaximizeContentFragment controller;

    public CloseClickListener(MaximizeContentFragment controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        // The callback is read on each click, so the one set at click time is used.
        ReaderViewCallbacks contentListener = this.controller.contentCallback;
        contentListener.onClose();
    }
}
