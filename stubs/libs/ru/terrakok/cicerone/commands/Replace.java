// Stand-in for ru.terrakok.cicerone 5.x (commands.Replace), not served by any registry: puts a
// screen in place of the current one. Written for this project from its callers.
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class Replace implements Command {
    private final Screen screen;

    public Replace(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
