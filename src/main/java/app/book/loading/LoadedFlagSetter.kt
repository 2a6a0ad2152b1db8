/*
 * Rx consumer that marks the user session loaded, ignoring the map's contents.
 */
package app.book.loading

import app.session2.UserSession
import io.reactivex.functions.Consumer

internal class LoadedFlagSetter(private val target: UserSession) : Consumer<Map<*, *>> {
    override fun accept(t: Map<*, *>) {
        target.loaded = true
    }
}
