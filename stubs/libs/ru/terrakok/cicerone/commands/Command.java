// Stand-in for ru.terrakok.cicerone 5.x (commands.Command), not served by any registry: the marker
// type of one navigation step that a router sends to a navigator. Written for this project from
// its callers.
package ru.terrakok.cicerone.commands;

public interface Command {
}
