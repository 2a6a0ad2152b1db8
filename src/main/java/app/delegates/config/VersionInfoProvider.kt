/*
 * Wraps a TextBookProvider; the class exposes no members of its own.
 */
package app.delegates.config

import app.session2.TextBookProvider

class VersionInfoProvider(private val provider: TextBookProvider)
