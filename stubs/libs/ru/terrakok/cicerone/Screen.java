// Stand-in for ru.terrakok.cicerone 5.x (Screen), not served by any registry: a navigation
// destination, told apart by its key (the class name unless a subclass sets another). Written for
// this project from its callers.
package ru.terrakok.cicerone;

public abstract class Screen {
    protected String screenKey = getClass().getCanonicalName();

    public String getScreenKey() {
        return screenKey;
    }
}
