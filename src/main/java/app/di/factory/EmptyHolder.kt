package app.di.factory

import android.app.Activity

/**
 * Carries no state or members; only its type is used, never its data.
 */
class EmptyHolder {

    /**
     * The library main screen calls this from its onCreate as its bottom-navigation facade. The
     * built class holds no code for it, so the call has no effect.
     */
    fun onCreate(activity: Activity) {
    }
}
