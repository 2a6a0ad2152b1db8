package app.lesson.di

import ru.terrakok.cicerone.Navigator
import ru.terrakok.cicerone.NavigatorHolder

/**
 * Passes every setNavigator and removeNavigator call straight to the delegate unchanged.
 */
class SessionEventForwarder(
    val delegate: NavigatorHolder
) : NavigatorHolder {

    @Override
    override fun setNavigator(navigator: Navigator?) {
        delegate.setNavigator(navigator)
    }

    @Override
    override fun removeNavigator() {
        delegate.removeNavigator()
    }
}
