// Stand-in for ru.terrakok.cicerone 5.x (BaseRouter), not served by any registry: a router owns
// the command buffer its Cicerone hands out as NavigatorHolder and sends commands into it.
// Written for this project from its callers.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public abstract class BaseRouter {
    private final CommandBuffer commandBuffer = new CommandBuffer();

    CommandBuffer getCommandBuffer() {
        return commandBuffer;
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
