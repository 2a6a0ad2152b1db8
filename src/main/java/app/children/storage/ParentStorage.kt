/*
 * Preferences-backed storage that passes the context and the name "parentProfile" to
 * BasePreferences.
 */
package app.children.storage

import android.content.Context
import app.di.context.BasePreferences
import app.session2.TextBookProvider

class ParentStorage(
    context: Context,
    dataProvider: TextBookProvider
) : BasePreferences(context, "parentProfile")
