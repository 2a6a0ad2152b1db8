/*
 * Wraps one Context to expose its resources and content resolver and to look up strings, either
 * plain or filled in with format arguments.
 */
package app.resources

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources

import androidx.annotation.StringRes

class ResourceProvider(val context: Context) {
    val contentResolver: ContentResolver = context.contentResolver

    val resources: Resources = context.resources

    private val applicationContext: Context = context.applicationContext

    fun getString(@StringRes id: Int): String = resources.getString(id)

    /**
     * Spreads formatArgs into Resources.getString, so a "%1$d items" string with 5 gives "5
     * items".
     */
    fun getString(@StringRes id: Int, vararg formatArgs: Any): String = resources.getString(id, *formatArgs)
}
