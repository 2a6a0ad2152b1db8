/*
 * Wraps an injected Provider of JClient as a Kotlin function that asks the provider on every call.
 */
package app.lesson.lifecycle

import javax.inject.Provider
import ru.talrilix.school.library.api2.jabber.JClient

internal class JClientSupplier(private val provider: Provider<JClient>) : () -> JClient {
    override fun invoke(): JClient {
        return provider.get()
    }
}
