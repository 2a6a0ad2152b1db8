// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (play-services-measurement-api), an analytics service
// whose backend can't be had here (the served client needs the measurement implementation and an initialised
// FirebaseApp). Called members only: the user properties and the current screen are kept in memory for this process
// and written to logcat; nothing is sent.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    final Map<String, String> userProperties = new HashMap<>();
    String currentScreen;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
        Log.d(TAG, "user property " + name + " = " + value);
    }

    public synchronized void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
        Log.d(TAG, "screen " + screenName);
    }
}
