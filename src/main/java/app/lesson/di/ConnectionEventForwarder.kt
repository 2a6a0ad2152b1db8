package app.lesson.di

import ru.terrakok.cicerone.Navigator as d
import ru.terrakok.cicerone.NavigatorHolder as e

/**
 * Passes every event and b() call straight to the delegate unchanged.
 */
class ConnectionEventForwarder(
    val delegate: e
) : e {

    @Override
    override fun a(event: d?) {
        delegate.a(event)
    }

    @Override
    override fun b() {
        delegate.b()
    }
}
