// Stand-in for ru.terrakok.cicerone 5.x (commands.Forward), not served by any registry: opens a
// new screen on top of the current one. Written for this project from its callers.
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class Forward implements Command {
    private final Screen screen;

    public Forward(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
