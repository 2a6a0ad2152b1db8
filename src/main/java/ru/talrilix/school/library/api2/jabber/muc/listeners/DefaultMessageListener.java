/*
 * Implements the MessageListener callbacks with empty bodies, so a subclass can override just the
 * commands it handles and silently ignore all the others. Each method receives an already decoded
 * command object, and the content, test-control and statistics callbacks also receive a
 * LessonStageBookItem.DeviceType.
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

/**
 * Has no fields or constructor arguments, so it can be created directly, including as an anonymous
 * subclass.
 */
public class DefaultMessageListener implements MessageListener {
    /**
     * Ignored by default; the ChangeStage carries a stage id, read through getStageId.
     */
    @Override
    public void onChangeStageCommand(ChangeStage command) {

    }

    /**
     * Ignored by default; the CheckBaseLoaded exposes its used materials through getUsedMaterials.
     */
    @Override
    public void onCheckBaseLoaded(CheckBaseLoaded command) {

    }

    /**
     * Ignored by default, like onFinishLesson below; both commands carry a calendar lesson id.
     */
    @Override
    public void onStartLesson(StartLesson command) {

    }

    @Override
    public void onFinishLesson(FinishLesson command) {

    }

    @Override
    public void onJoinLesson(JoinLesson command) {

    }

    @Override
    public void onTestAnswer(TestAnswer command) {

    }

    /**
     * The device type arrives alongside the command and is ignored along with it.
     */
    @Override
    public void onShowContentCommand(ShowContent command, LessonStageBookItem.DeviceType deviceType) {

    }

    @Override
    public void onStopContentCommand(StopContent command, LessonStageBookItem.DeviceType deviceType) {

    }

    @Override
    public void onContentControlCommand(ContentControl command) {

    }

    @Override
    public void onTestControlCommand(TestControl command, LessonStageBookItem.DeviceType deviceType) {

    }

    @Override
    public void onShowQuestionStatistics(TestQuestionStatistics command, LessonStageBookItem.DeviceType deviceType) {

    }

    @Override
    public void onShowRespondentStatistics(TestRespondentStatistics command, LessonStageBookItem.DeviceType deviceType) {

    }

    /**
     * Ignored by default; the command carries a variant count.
     */
    @Override
    public void onSelfDistributionVariants(SelfDistributionVariants command) {

    }

    @Override
    public void onSyncTime(SyncTime command) {

    }

    @Override
    public void onSetVariant(SetVariant command) {

    }

    /**
     * Ignored by default; both the statistics and the device type go unused, so an override
     * decides how to show them.
     */
    @Override
    public void onShowTestAnswerStatistics(TestAnswerStatistics command, LessonStageBookItem.DeviceType deviceType) {

    }
}
