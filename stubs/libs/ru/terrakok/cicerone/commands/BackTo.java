// Stand-in for ru.terrakok.cicerone 5.x (commands.BackTo), not served by any registry: goes back
// to the given screen in the chain, or to the root when the screen is null. Written for this
// project from its callers.
package ru.terrakok.cicerone.commands;

import androidx.annotation.Nullable;

import ru.terrakok.cicerone.Screen;

public class BackTo implements Command {
    @Nullable
    private final Screen screen;

    public BackTo(@Nullable Screen screen) {
        this.screen = screen;
    }

    @Nullable
    public Screen getScreen() {
        return screen;
    }
}
