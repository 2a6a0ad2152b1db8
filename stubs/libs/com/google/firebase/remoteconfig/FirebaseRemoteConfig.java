// Stand-in for com.google.firebase:firebase-config (FirebaseRemoteConfig), of which no version is
// served: a remote config that has no server. Defaults are set by the app, a fetch completes at once
// with those defaults as the fetched values, and activate makes the fetched values the ones read.
// Written for this project from its callers; the returned Tasks are the real play-services-tasks API.
package com.google.firebase.remoteconfig;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched = Collections.emptyMap();
    private Map<String, String> active = Collections.emptyMap();

    FirebaseRemoteConfig() {
    }

    @NonNull
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Replaces the in-app defaults; values are kept as their string form. */
    @NonNull
    public synchronized Task<Void> setDefaultsAsync(@NonNull Map<String, Object> defaultsMap) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            if (entry.getValue() != null) defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return Tasks.forResult(null);
    }

    @NonNull
    public Task<Void> fetch() {
        return fetch(0);
    }

    /**
     * With no server to ask, the fetched values are the current defaults; the interval does not
     * matter because nothing is cached remotely.
     */
    @NonNull
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        fetched = new HashMap<>(defaults);
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; the task's result tells whether anything changed. */
    @NonNull
    public synchronized Task<Boolean> activate() {
        boolean changed = !fetched.equals(active);
        active = fetched;
        return Tasks.forResult(changed);
    }

    /** The active value, else the default, else an empty string. */
    @NonNull
    public synchronized String getString(@NonNull String key) {
        String value = active.get(key);
        if (value == null) value = defaults.get(key);
        return value != null ? value : DEFAULT_VALUE_FOR_STRING;
    }
}
