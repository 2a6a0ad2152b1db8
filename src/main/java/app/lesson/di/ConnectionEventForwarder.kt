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
    override fun setNavigator(event: d?) {
        delegate.setNavigator(event)
    }

    @Override
    override fun removeNavigator() {
        delegate.removeNavigator()
    }
}
