/*
 * Holds the app-wide theme state that SessionProvider.setThemeState posts to.
 */
package app.ui.util

import androidx.lifecycle.MutableLiveData

/**
 * Хранилище liveData
 */
object LiveDataStore {
    @JvmField
    val themeState =
        MutableLiveData<ConsumableValue<Int>>()
}
