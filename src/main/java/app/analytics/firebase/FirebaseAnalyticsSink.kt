/*
 * Forwards preference writes to Firebase Analytics as user properties, converting booleans and
 * ints to strings before they are saved.
 */
package app.analytics.firebase

import android.content.Context
import app.prefs.write.PreferenceWriter
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseAnalyticsSink(context: Context) : PreferenceWriter {

    /**
     * The Firebase instance is fetched on the first save, not at construction.
     */
    private val lazyAnalytics = lazy {
        FirebaseAnalytics.getInstance(context)
    }

    override fun saveString(key: String, value: String) {
        lazyAnalytics.value.setUserProperty(key, value)
    }

    override fun saveBoolean(key: String, value: Boolean) {
        saveString(key, value.toString())
    }

    override fun saveInt(key: String, value: Int) {
        saveString(key, value.toString())
    }
}
