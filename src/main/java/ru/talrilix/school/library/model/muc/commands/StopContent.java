/*
 * Defines a STOP_CONTENT_COMMAND with no fields. Its implicit public no-argument constructor lets
 * MucCommand.deserialize build it from an empty payload.
 */
package ru.talrilix.school.library.model.muc.commands;

import ru.talrilix.school.library.model.muc.MucCommandType;

public class StopContent extends MucCommand {
    @Override
    public MucCommandType getType() {
        return MucCommandType.STOP_CONTENT_COMMAND;
    }
}
