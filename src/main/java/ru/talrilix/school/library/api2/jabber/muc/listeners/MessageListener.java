/*
 * Declares one callback for each kind of lesson command that arrives as a MUC command;
 * MessageListenerAdapter unwraps each incoming command, casts it to its concrete class and calls
 * the matching method here. Callbacks for showing or stopping content, test control and the three
 * statistics views also receive the device type carried by the command wrapper. The lesson, stage,
 * variant, answer, sync and join callbacks get only the command itself.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.muc.commands.ChangeStage;
import ru.talrilix.school.library.model.muc.commands.CheckBaseLoaded;
import ru.talrilix.school.library.model.muc.commands.ContentControl;
import ru.talrilix.school.library.model.muc.commands.FinishLesson;
import ru.talrilix.school.library.model.muc.commands.JoinLesson;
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

public interface MessageListener {

    /**
     * Called for commands tagged STAGE, so the method name and the tag name differ.
     */
    void onChangeStageCommand(ChangeStage changeStage);

    void onCheckBaseLoaded(CheckBaseLoaded checkBaseLoaded);

    /**
     * Unlike the other content callbacks, content control receives no device type.
     */
    void onContentControlCommand(ContentControl contentControl);

    void onFinishLesson(FinishLesson finishLesson);

    void onJoinLesson(JoinLesson joinLesson);

    void onSelfDistributionVariants(SelfDistributionVariants selfDistributionVariants);

    void onSetVariant(SetVariant setVariant);

    /**
     * The device type comes from the wrapping MucCommandExtended, not from the ShowContent
     * payload.
     */
    void onShowContentCommand(ShowContent showContent, LessonStageBookItem.DeviceType deviceType);

    void onShowQuestionStatistics(TestQuestionStatistics testQuestionStatistics, LessonStageBookItem.DeviceType deviceType);

    void onShowRespondentStatistics(TestRespondentStatistics testRespondentStatistics, LessonStageBookItem.DeviceType deviceType);

    void onShowTestAnswerStatistics(TestAnswerStatistics testAnswerStatistics, LessonStageBookItem.DeviceType deviceType);

    void onStartLesson(StartLesson startLesson);

    void onStopContentCommand(StopContent stopContent, LessonStageBookItem.DeviceType deviceType);

    void onSyncTime(SyncTime syncTime);

    /**
     * Called for commands tagged ANSWER.
     */
    void onTestAnswer(TestAnswer testAnswer);

    void onTestControlCommand(TestControl testControl, LessonStageBookItem.DeviceType deviceType);
}
