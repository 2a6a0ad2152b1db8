// Stand-in for ru.terrakok.cicerone 5.x (Navigator), not served by any registry: carries out the
// commands a router sends, in the order given. Written for this project from its callers.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public interface Navigator {
    void applyCommands(Command[] commands);
}
