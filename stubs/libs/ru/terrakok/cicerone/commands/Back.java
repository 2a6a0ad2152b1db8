// Stand-in for ru.terrakok.cicerone 5.x (commands.Back), not served by any registry: closes the
// current screen. Written for this project from its callers.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
