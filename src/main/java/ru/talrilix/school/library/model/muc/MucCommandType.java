/*
 * Enumerates the command types and maps each to the MucCommand subclass used to deserialize its
 * payload. The static block fills the map and then checks every constant. Any constant without a
 * class is reported to CrashReporter instead of failing class loading, so getDeserializationClass
 * returns null for such a type. fromString turns a name into a constant and returns null for a
 * null or unknown name rather than throwing.
 */
package ru.talrilix.school.library.model.muc;

import f.a.a.a.n2.logging.CrashReporter;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.model.muc.commands.ChangeStage;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;
import ru.talrilix.school.library.model.muc.commands.ContentControl;
import ru.talrilix.school.library.model.muc.commands.FinishLesson;
import ru.talrilix.school.library.model.muc.commands.JoinLesson;
import ru.talrilix.school.library.model.muc.commands.MucCommand;
import ru.talrilix.school.library.model.muc.commands.SelfDistributionVariants;
import ru.talrilix.school.library.model.muc.commands.SetVariant;
import ru.talrilix.school.library.model.muc.commands.ShowContent;
import ru.talrilix.school.library.model.muc.commands.StartLesson;
import ru.talrilix.school.library.model.muc.commands.StopContent;
import ru.talrilix.school.library.model.muc.commands.SyncTime;
import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;
import ru.talrilix.school.library.model.muc.commands.TestControl;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

public enum MucCommandType {

	CONTENT_CONTROL_COMMAND,
	SHOW_CONTENT_COMMAND,
	STOP_CONTENT_COMMAND,
	START_LESSON,
	FINISH_LESSON,
	STAGE,
	CHECK_BASE_LOADED,
	SET_VARIANT,
	SELF_DISTRIBUTION_VARIANTS,
	TEST_CONTROL_COMMAND,
	ANSWER,
	SHOW_TEST_ANSWER_STATISTICS,
	SHOW_TEST_QUESTION_STATISTICS,
	SHOW_TEST_RESPONDENT_STATISTICS,
	SYNC_TIME,
	JOIN_LESSON_COMMAND;

	/**
	 * The map is written only in the static initializer and read afterwards, so lookups made after
	 * class initialization see the complete map.
	 */
	private static final Map<MucCommandType, Class<? extends MucCommand>> classMap = new HashMap<MucCommandType, Class<? extends MucCommand>>();

	static {
		classMap.put(CONTENT_CONTROL_COMMAND, ContentControl.class);
		classMap.put(SHOW_CONTENT_COMMAND, ShowContent.class);
		classMap.put(STOP_CONTENT_COMMAND, StopContent.class);
		classMap.put(START_LESSON, StartLesson.class);
		classMap.put(FINISH_LESSON, FinishLesson.class);
		classMap.put(STAGE, ChangeStage.class);
		classMap.put(CHECK_BASE_LOADED, CheckBaseLoaded.class);
		classMap.put(SET_VARIANT, SetVariant.class);
		classMap.put(SELF_DISTRIBUTION_VARIANTS, SelfDistributionVariants.class);
		classMap.put(TEST_CONTROL_COMMAND, TestControl.class);
		classMap.put(ANSWER, TestAnswer.class);
		classMap.put(SHOW_TEST_ANSWER_STATISTICS, TestAnswerStatistics.class);
		classMap.put(SHOW_TEST_QUESTION_STATISTICS, TestQuestionStatistics.class);
		classMap.put(SHOW_TEST_RESPONDENT_STATISTICS, TestRespondentStatistics.class);
		classMap.put(SYNC_TIME, SyncTime.class);
		classMap.put(JOIN_LESSON_COMMAND, JoinLesson.class);
		// This runs after all puts, so a constant added without a matching put is reported once
		// per class load with the message "class for" followed by its name.
		for (MucCommandType type : values()) {
			if (!classMap.containsKey(type)) {
				String message = "class for " + type + " is not defined";
				CrashReporter.reportMessage(message, "LESSON_LIFECYCLE", "MUC_COMMAND_HANDLER");
			}
		}
	}

	public static MucCommandType fromString(String string) {
		if (string == null) return null;

		try {
			// valueOf matches the exact, case-sensitive constant name, so "START_LESSON" yields
			// the constant and "start_lesson" yields null.
			return valueOf(string);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public Class<? extends MucCommand> getDeserializationClass() {
		// Returns null for a type with no registered class.
		return classMap.get(this);
	}
}
