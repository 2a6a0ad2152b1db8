/*
 * Exposes one Random, created lazily on first access, next to default preferences.
 */
package app.di.context

import android.content.Context
import java.util.Random

class RandomPreferences(context: Context) : BasePreferences(context) {
    val random by lazy { Random() }
}
