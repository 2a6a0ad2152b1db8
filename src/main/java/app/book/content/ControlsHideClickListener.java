/*
 * Handles a click on a PopupContentFragment by calling onRefresh on its content callback, then
 * removes the click listeners of closeButton and backgroundView so that later clicks on them do
 * nothing.
 */
package app.book.content;

import android.view.View;

public final class ControlsHideClickListener implements View.OnClickListener {
    public final PopupContentFragment controller;

    public ControlsHideClickListener(PopupContentFragment controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        PopupContentFragment c = this.controller;
        c.contentCallback.onRefresh();
        c.closeButton.setOnClickListener(null);
        c.backgroundView.setOnClickListener(null);
    }
}
