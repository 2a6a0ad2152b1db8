/*
 * Holds a command still in raw form: the sender nick, the send time and the command's JSON text.
 * fromExtended builds one from a parsed command by serializing it with the mapper from
 * MUCCommandHandler, and on an IOException it logs and returns null. Equality and hashing use all
 * three fields.
 */
package ru.talrilix.school.library.model.muc;

import java.io.IOException;

import ru.talrilix.school.library.api2.jabber.muc.MUCCommandHandler;
import ru.talrilix.school.library.api2.util.Tags;

public class UnparsedMucCommand {

	private final String nick;
	private final long time;
	private final String command;

	public UnparsedMucCommand(String nick, long time, String command) {
		this.nick = nick;
		this.time = time;
		this.command = command;
	}

	public static UnparsedMucCommand fromExtended(MucCommandExtended mucCommandMetaInfo) {
		try {
			// Only the inner command is serialized. The wrapper's device type, sender id and
			// calendar lesson id are not kept.
			String json = MUCCommandHandler.Companion.getMapper().writeValueAsString(mucCommandMetaInfo.getMucCommand());
			return new UnparsedMucCommand(mucCommandMetaInfo.getSenderNick(), mucCommandMetaInfo.getSendTime(), json);
		} catch (IOException e) {
			Tags.w("Не удалось сконвертировать в UnparsedMucCommand", e, "IN_LESSON", "LESSON_LIFECYCLE"); //$NON-NLS-1$
			return null;
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UnparsedMucCommand)) return false;
		UnparsedMucCommand that = (UnparsedMucCommand) o;
		// Requires a non-null nick and command, as hashCode does.
		return !(time != that.time || !command.equals(that.command) || !nick.equals(that.nick));
	}

	public String getCommand() {
		return command;
	}

	public String getNick() {
		return nick;
	}

	public long getTime() {
		return time;
	}

	@Override
	public int hashCode() {
		int result = nick.hashCode();
		result = 31 * result + (int) (time ^ (time >>> 32));
		result = 31 * result + command.hashCode();
		return result;
	}
}
