/*
 * Generic envelope for a command of a given type with a typed payload. It also carries a send
 * time, a sender id and a device type, all mutable through setters. The time defaults to the local
 * clock minus ServerTimeSync.serverTimeDiff. The sender defaults to the current profile's user id,
 * or 0 when no profile is set. Equality and hashing compare all five fields.
 */
package ru.talrilix.school.library.model.muc;

import app.network.ServerTimeSync;
import app.session2.TextBookProvider;

import java.util.Objects;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.Contact;

public class CommandMessage<T> {

	private MucCommandType command;
	/**
	 * This is evaluated once per instance at construction and subtracts the stored difference from
	 * local millis. For example, local time 1000 with a diff of 200 gives 800.
	 */
	private long time = System.currentTimeMillis() - ServerTimeSync.serverTimeDiff;
	private int senderId;
	private LessonStageBookItem.DeviceType deviceType;
	private T data;

	public CommandMessage() {
		Contact profile = TextBookProvider.getCurrentProfile();
		this.senderId = profile == null ? 0 : profile.getUserId();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof CommandMessage)) return false;

		CommandMessage<?> that = (CommandMessage<?>) o;

		if (senderId != that.senderId) return false;
		if (time != that.time) return false;
		if (command != that.command) return false;
		if (!Objects.equals(data, that.data)) return false;
		if (deviceType != that.deviceType) return false;
		return true;
	}

	public MucCommandType getCommand() {
		return command;
	}

	public T getData() {
		return data;
	}

	public LessonStageBookItem.DeviceType getDeviceType() {
		return deviceType;
	}

	public int getSenderId() {
		return senderId;
	}

	public long getTime() {
		return time;
	}

	@Override
	public int hashCode() {
		// The 64-bit time is folded into an int by XORing its two halves. It covers the same
		// fields as equals, so equal messages hash alike.
		int result = (int) (time ^ (time >>> 32));
		result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
		result = 31 * result + (command != null ? command.hashCode() : 0);
		result = 31 * result + (data != null ? data.hashCode() : 0);
		result = 31 * result + senderId;
		return result;
	}

	public void setCommand(MucCommandType command) {
		this.command = command;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setDeviceType(LessonStageBookItem.DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public void setSenderId(int senderId) {
		this.senderId = senderId;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
