/*
 * Handles a close click on a PopupContentFragment by calling onClose on its content callback and
 * then removing the click listeners of closeButton and backgroundView.
 */
package app.book.content;

import android.view.View;

public final class ControlsCloseClickListener implements View.OnClickListener {
    public final PopupContentFragment controller;

    public ControlsCloseClickListener(PopupContentFragment controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View view) {
        ReaderViewCallbacks listenerRef = controller.contentCallback;
        listenerRef.onClose();
        // After both listeners are cleared, clicks on either view do nothing until listeners are
        // set again.
        controller.closeButton.setOnClickListener(null);
        controller.backgroundView.setOnClickListener(null);
    }
}
