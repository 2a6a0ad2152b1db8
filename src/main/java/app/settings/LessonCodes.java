/*
 * Holds a table that maps eight-digit code strings to integer values, plus a listener list and
 * static references to the application context and the TextBookProvider instance.
 */
package app.settings;

import android.content.Context;

import app.session.init.AppComponentHolder;
import app.session2.TextBookProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LessonCodes {
    /**
     * Evaluated once, at class initialization, so the context captured at that moment is the one
     * every later use sees.
     */
    public final static Context appContext = AppComponentHolder.application().getApplicationContext();
    public final static TextBookProvider settings = TextBookProvider.getInstance();
    public static LessonCodes instance;
    public final List<LessonCodes.Listener> listeners = new ArrayList<>();
    public final Map<String, Integer> codeValues = new HashMap<>();

    public LessonCodes() {
        // Known codes and the values they map to
        codeValues.put("00000001", 55);
        codeValues.put("00000040", 497);
        codeValues.put("00000030", 502);
        // Both keys below share one boxed Integer. Lookups are exact string matches, so "10" would
        // not find the entry stored as "00000010".
        Integer sharedValue = 493;
        codeValues.put("00000020", sharedValue);
        codeValues.put("00000010", sharedValue);
    }

    public interface Listener {
        void onUpdate();
    }
}
