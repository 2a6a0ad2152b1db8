// Stand-in for ru.terrakok.cicerone 5.x (NavigatorHolder), not served by any registry: the screen
// attaches its navigator while it is active (setNavigator) and detaches it when it pauses
// (removeNavigator). Written for this project from its callers.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
