package app.fragment.base;

import androidx.annotation.Nullable;

/**
 * Lets a screen hold one back listener that can take over home-button presses.
 */
public interface BackNavigation {

    interface BackPressListener {
        /**
         * Called on home button press. If returns true then interrupt default back behaviour.
         */
        boolean consumeBack();
    }

    /**
     * Sets back callback. Every time new one replaces old listener if one exist.
     *
     * @param listener back press listener.
     */
    void setBackCallback(@Nullable BackPressListener listener);

    /**
     * Remove back callback.
     *
     * @param listener back press listener which one will be removed
     */
    boolean removeBackCallback(BackPressListener listener);

}
