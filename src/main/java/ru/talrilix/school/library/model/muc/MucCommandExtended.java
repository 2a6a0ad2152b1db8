/*
 * Wraps a received command with its send time, sender id and nick, target device type and calendar
 * lesson id, and decides whether the current user should act on it. isForUs compares the command's
 * device type with the one derived from the current profile. Teachers and content developers also
 * accept every type in a fixed set, and pupils further filter test start commands by user id.
 * Instances sort by send time, with ties broken by a sequence drawn from a shared atomic counter,
 * so no two distinct instances compare equal.
 */
package ru.talrilix.school.library.model.muc;

import static ru.talrilix.school.library.model.muc.MucCommandType.*;

import android.text.TextUtils;

import app.auth.session.CommonUtilsKt;
import app.session2.TextBookProvider;
import f.a.a.a.n2.logging.CrashReporter;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import base.app.util.common.CommonUtils;
import ru.talrilix.school.library.api2.model.LessonStageBookItem.DeviceType;
import ru.talrilix.school.library.model.UserProfile;
import ru.talrilix.school.library.model.muc.commands.MucCommand;
import ru.talrilix.school.library.model.muc.commands.TestControl;
import ru.talrilix.school.library.model.muc.commands.TestControl.Action;

public class MucCommandExtended implements Comparable<MucCommandExtended> {

	/**
	 * Command types a teacher or content developer accepts even when the device type is not
	 * theirs. The set is filled once in the static block and only read afterwards.
	 */
	private static final Set<MucCommandType> acceptIfTeacher = new HashSet<MucCommandType>();
	private final int fromUserId;
	private final MucCommand mucCommand;
	private final long sendTime;
	private final String senderNick;
	private final DeviceType deviceType;
	private final int calendarLessonId;
	private static final AtomicLong sequenceCounter = new AtomicLong();
	/**
	 * Each instance gets a distinct value because getAndIncrement is atomic. The value is used
	 * only to break send-time ties in compareTo.
	 */
	private final long sequence = sequenceCounter.getAndIncrement();

	static {
		acceptIfTeacher.add(SHOW_CONTENT_COMMAND);
		acceptIfTeacher.add(SHOW_TEST_ANSWER_STATISTICS);
		acceptIfTeacher.add(SHOW_TEST_QUESTION_STATISTICS);
		acceptIfTeacher.add(SHOW_TEST_RESPONDENT_STATISTICS);
		acceptIfTeacher.add(STOP_CONTENT_COMMAND);
		acceptIfTeacher.add(START_LESSON);
		acceptIfTeacher.add(TEST_CONTROL_COMMAND);
	}

	public MucCommandExtended(MucCommand mucCommand,
	                          long sendTime,
							  int fromUserId,
	                          String senderNick,
	                          DeviceType deviceType,
	                          int calendarLessonId) {
		this.mucCommand = mucCommand;
		this.sendTime = sendTime;
		this.fromUserId = fromUserId;
		// A null or empty nick falls back to the numeric user id, so user 42 with nick "" gets
		// "42" and the stored nick is never empty.
		this.senderNick = TextUtils.isEmpty(senderNick) ? Integer.toString(fromUserId) : senderNick;
		this.deviceType = deviceType;
		this.calendarLessonId = calendarLessonId;
	}

	public boolean canBeDeferredBy(DeferringReason reason) {
		// A missing command is reported and treated as deferrable for any reason.
		if (mucCommand == null) {
			CrashReporter.reportMessage("muc command cannot be null");
			return true;
		}
		return mucCommand.canBeDeferredBy(reason);
	}

	public int getCalendarLessonId() {
		return calendarLessonId;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public int getFromUserId() {
		return fromUserId;
	}

	public MucCommand getMucCommand() {
		return mucCommand;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getSenderNick() {
		return senderNick;
	}

	public MucCommandType getType() {
		// Assumes a non-null command, since the command is dereferenced directly.
		return mucCommand.getType();
	}

	public boolean isDisplayCommand() {
		MucCommandType type = getType();
		// Display commands are content show and stop, the three statistics types, variant
		// self-distribution, and any test control action except addTime. The cast relies on
		// TEST_CONTROL_COMMAND being carried by a TestControl, the class MucCommandType maps that
		// type to.
		return CommonUtilsKt.isOneOf(type, SHOW_CONTENT_COMMAND, STOP_CONTENT_COMMAND, SHOW_TEST_ANSWER_STATISTICS,
				SHOW_TEST_RESPONDENT_STATISTICS, SHOW_TEST_QUESTION_STATISTICS, SELF_DISTRIBUTION_VARIANTS) ||
				getType() == TEST_CONTROL_COMMAND && ((TestControl) mucCommand).getAction() != Action.addTime;
	}

	public boolean isForUs() {
		// The profile is dereferenced below, so a current profile must be set.
		UserProfile profile = TextBookProvider.getCurrentProfile();

		boolean forMe = getDeviceType() == DeviceType.fromUser(profile);
		MucCommandType type = getType();

		// Teachers and content developers take commands aimed at their device type, plus any type
		// in acceptIfTeacher regardless of device.
		if (profile.isTeacherOrContentDev()) {
			boolean teacherOrContentDevCommand = acceptIfTeacher.contains(type);
			return forMe || teacherOrContentDevCommand;
		} else if (profile.isPupil()) {
			if (!forMe) {
				//это команда не нам
				return false;
			} else if (type == TEST_CONTROL_COMMAND) {
				TestControl startCommand = (TestControl) mucCommand;
				// For a pupil, a test start aimed at their device counts only if its user id is
				// theirs. Other test actions pass.
				if (startCommand.getAction() == TestControl.Action.start) {
					return startCommand.getUserId() == profile.getUserId();
				}
			}
			return true;
		} else {
			// Any other role takes only commands aimed at its device type.
			return forMe;
		}
	}

	@Override
	public String toString() {
		StringBuilder result = CommonUtils.newBuilder("MucCommandMetaInfo{sendTime="); //$NON-NLS-1$

		result.append(sendTime);
		result.append(", fromUserId=").append(fromUserId);
		result.append(", senderNick='");
		CommonUtils.appendAll(result, senderNick, '\'', ", deviceType=");
		result.append(deviceType).append(", mucCommand=").append(mucCommand).append('}');

		return result.toString();
	}

	@Override
	public int compareTo(MucCommandExtended another) {
		// A null argument sorts before this instance.
		if (another == null) return 1;

		// Equal send times are ordered by creation, so only a command compared with itself returns
		// 0, and sorted sets keep every command with the same timestamp.
		int result = Long.compare(this.sendTime, another.sendTime);
		return result != 0 ? result : Long.compare(this.sequence, another.sequence);
	}

	/**
	 * Reasons a command may be postponed. Each command decides for itself through
	 * MucCommand.canBeDeferredBy.
	 */
	public enum DeferringReason {
		CAN_TOUCH_UI,
		BASES_NOT_LOADED,
		WRONG_CONTUCTION_STATE
	}
}
