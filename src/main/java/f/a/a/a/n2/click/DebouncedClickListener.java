package f.a.a.a.n2.click;

import android.view.View;

import app.lesson.modal.UiUtils;

/**
 * Click listener with debounce: clicks within the interval after a handled click are ignored.
 */
public abstract class DebouncedClickListener implements View.OnClickListener {

    /**
     * Time of last click (which was handled) plus the interval
     */
    public long lastClickTime;

    /**
     * String to print on overclick
     */
    public final String hint = null;

    /**
     * Time in millis that prevent too quick clicks.
     */
    public final long intervalMillis;

    public DebouncedClickListener() {
        intervalMillis = 3000L;
    }

    @Override
    public void onClick(View v) {
        long currentClickTime = System.currentTimeMillis();
        // lastClickTime already includes the interval, so a click at 1000 blocks clicks until
        // after 4000. The first click always passes because the field starts at 0.
        if (currentClickTime > lastClickTime) {
            // Only handled clicks move the window; ignored clicks do not extend it.
            lastClickTime = currentClickTime + intervalMillis;
            onDebouncedClick(v);
        } else if (hint != null) {
            UiUtils.showMessage(hint);
        }
    }

    /**
     * Implementation of onClick.
     *
     * @param view View of click event
     */
    public abstract void onDebouncedClick(View view);
}
