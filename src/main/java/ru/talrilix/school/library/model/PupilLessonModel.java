/*
 * Holds a pupil's state for one calendar lesson: the fixed lesson and template ids, an end time,
 * whether a test is running and the statistics received for the current test. Setting respondent
 * statistics also derives an aggregated view from them, so the two stay in step only when they are
 * set through that setter. Reads and writes of question statistics are logged together with the
 * instance identity, which lets the log tie calls on the same object together.
 */
package ru.talrilix.school.library.model;

import android.util.Log;

import app.lesson.conduction.TestStatisticsProvider;

import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.lesson_conduction.model.LessonConduction;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

import base.app.util.common.CommonUtils;

public class PupilLessonModel implements TestStatisticsProvider
{
	private final int calendarLessonId;
	private final int lessonTemplateId;
	private long endTime;
	private TestAnswerStatistics testAnswerStatistics;
	private TestQuestionStatistics testQuestionStatistics;
	private TestRespondentStatistics testRespondentStatistics;
	private AggregatedAnswers aggregatedRespondentStatistics;
	private InTestState inTestState = InTestState.NOT_IN_TEST;

	public PupilLessonModel(final int calendarLessonId, final int lessonTemplateId)
	{
		this.calendarLessonId = calendarLessonId;
		this.lessonTemplateId = lessonTemplateId;
	}

	public AggregatedAnswers getAggregatedRespondentStatistics()
	{
		return aggregatedRespondentStatistics;
	}

	public int getCalendarLessonId()
	{
		return calendarLessonId;
	}

	public long getEndTime()
	{
		return endTime;
	}

	public InTestState getInTestState()
	{
		return inTestState;
	}

	public int getLessonTemplateId()
	{
		return lessonTemplateId;
	}

	public TestAnswerStatistics getTestAnswerStatistics()
	{
		return testAnswerStatistics;
	}

	@Override
	public TestQuestionStatistics getTestQuestionStatistics()
	{
		// Passes a new Throwable along with the message, so the log can carry the stack of the
		// caller; the identity hash tells instances apart when several models exist.
		Tags.d(CommonUtils.newBuilder("getTestQuestionStatistics ").append(System.identityHashCode(this))
				.append(": ").append(testQuestionStatistics).toString(), new Throwable(), "TEST_QUESTION_STATISTICS");
		return testQuestionStatistics;
	}

	public TestRespondentStatistics getTestRespondentStatistics()
	{
		return testRespondentStatistics;
	}

	public void setEndTime(final long inEndTime)
	{
		endTime = inEndTime;
	}

	public void setInTestState(final InTestState inInTestState) {
		// Only real changes are logged, and setting the same state again is silent. Any move
		// between the three states is accepted.
		if (inTestState != inInTestState) Log.d("IN_LESSON", "Сетаем InTestState = " + inInTestState);
		inTestState = inInTestState; 
	}

	public void setTestAnswerStatistics(final TestAnswerStatistics inTestAnswerStatistics)
	{
		testAnswerStatistics = inTestAnswerStatistics;
	}
	
	public void setTestQuestionStatistics(final TestQuestionStatistics inTestQuestionStatistics)
	{
		// Logs the old and new value before replacing, for example "setTestQuestionStatistics
		// 1234: old - new" for an instance whose identity hash is 1234.
		Tags.d(CommonUtils.newBuilder("setTestQuestionStatistics ").append(System.identityHashCode(this))
				.append(": ").append(testQuestionStatistics).append(" - ").append(inTestQuestionStatistics).toString(),
				new Throwable(), "TEST_QUESTION_STATISTICS");
		testQuestionStatistics = inTestQuestionStatistics;
	}

	public void setTestRespondentStatistics(final TestRespondentStatistics inTestRespondentStatistics)
	{
		testRespondentStatistics = inTestRespondentStatistics;
		// Recomputed on every call from the value just stored, replacing any earlier aggregate.
		aggregatedRespondentStatistics = AggregatedAnswers.fromTestRespondentStatistics(inTestRespondentStatistics);
	}
	
	public LessonConduction getConduction()
	{
		// No conduction is attached by this class, so callers get null.
		return null;
	}
	
	public enum InTestState
	{
		NOT_IN_TEST,
		PREPARING_FOR_TEST,
		IN_TEST
	}
}
