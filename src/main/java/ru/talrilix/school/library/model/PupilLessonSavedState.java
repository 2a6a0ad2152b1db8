/*
 * Holds a snapshot of a pupil's lesson screen so it can be restored later: the last displayed
 * command and its type, test answers with their begin and added times, paths of book bases,
 * checked stage ids and received marks. All fields are final and set once in the constructor. The
 * lists and the map are stored as given, so later changes the caller makes to them show through.
 */
package ru.talrilix.school.library.model;

import java.util.List;
import java.util.Map;

import ru.talrilix.school.library.model.muc.MucCommandType;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;

import base.app.util.common.CommonUtils;

public class PupilLessonSavedState
{
	private final long testBeginTime;
	private final long testAddedTime;
	private final MucCommandType lastDisplayMucCommandType;
	private final String lastDisplayCommand;
	private final List<String> testAnswers;
	private final List<CheckBaseLoaded.BookPath> bookPaths;
	private final List<Integer> checkedLessonStageIds;
	private final Map<Integer, Integer> receivedMarks;

	/**
	 * Arguments are stored as given, so a null list or map is kept and its getter returns null.
	 */
	public PupilLessonSavedState(final String inLastDisplayCommand, final MucCommandType inLastDisplayMucCommandType,
	                             List<String> inTestAnswers, final long inTestBeginTime, final long inTestAddedTime,
	                             final List<CheckBaseLoaded.BookPath> inBookPaths, final List<Integer> inCheckedLessonStageIds,
	                             final Map<Integer, Integer> inReceivedMarks)
	{
		lastDisplayCommand = inLastDisplayCommand;
		lastDisplayMucCommandType = inLastDisplayMucCommandType;
		testAnswers = inTestAnswers;
		testBeginTime = inTestBeginTime;
		testAddedTime = inTestAddedTime;
		bookPaths = inBookPaths;
		checkedLessonStageIds = inCheckedLessonStageIds;
		receivedMarks = inReceivedMarks;
	}

	public List<CheckBaseLoaded.BookPath> getBookPaths()
	{
		return bookPaths;
	}

	public String getLastDisplayCommand()
	{
		return lastDisplayCommand;
	}

	public MucCommandType getLastDisplayMucCommandType()
	{
		return lastDisplayMucCommandType;
	}

	public long getTestAddedTime()
	{
		return testAddedTime;
	}

	public List<String> getTestAnswers()
	{
		return testAnswers;
	}

	public long getTestBeginTime()
	{
		return testBeginTime;
	}

	@Override
	public String toString()
	{
		final StringBuilder sb = CommonUtils.newBuilder("PupilLessonSavedState{ testBeginTime=");
		sb.append(testBeginTime);
		sb.append(", testAddedTime=").append(testAddedTime);
		// The bookPaths field appears under the label usedDatfs in this output, so search logs for
		// that name.
		sb.append(", usedDatfs=").append(bookPaths);
		sb.append(", lastDisplayMucCommandType=").append(lastDisplayMucCommandType);
		sb.append(", lastDisplayCommand='");
		// appendAll receives the command, the closing quote and the next label, in that order.
		CommonUtils.appendAll(sb, lastDisplayCommand, '\'', ", checkedLessonStageIds=");
		sb.append(checkedLessonStageIds);
		sb.append(", receivedMarks=").append(receivedMarks);
		sb.append('}');
		return sb.toString();
	}
}
