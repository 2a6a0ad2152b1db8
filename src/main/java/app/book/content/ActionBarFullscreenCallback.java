package app.book.content;

import androidx.appcompat.app.ActionBar;

import app.ui.fullscreen.FullscreenCallback;

/**
 * Hides the activity's action bar while a page's video is in full screen and shows it again
 * afterwards. An activity without an action bar passes null, and then nothing changes.
 */
public final class ActionBarFullscreenCallback implements FullscreenCallback {
    public final ActionBar actionBar;

    public ActionBarFullscreenCallback(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onFullscreenEntered() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onFullscreenExited() {
        if (actionBar != null) {
            actionBar.show();
        }
    }
}
