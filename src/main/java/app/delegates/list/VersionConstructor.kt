/*
 * Builds a NamedCode from a name and a code, in that order.
 */
package app.delegates.list

import app.device.NamedCode

object VersionConstructor : (String, Int) -> NamedCode {

    override fun invoke(name: String, code: Int): NamedCode {
        return NamedCode(name, code)
    }
}
