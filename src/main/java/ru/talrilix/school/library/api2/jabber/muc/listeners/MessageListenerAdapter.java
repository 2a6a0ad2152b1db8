/*
 * Routes each incoming MucCommandExtended to the typed callbacks of MessageListener. onMucCommand
 * reads the payload and device type from the wrapper and switches on the wrapper's type tag. Each
 * case casts the payload to the class for that tag and calls one callback; those callbacks come
 * from DefaultMessageListener or from subclasses that override them. Tags without a case go to
 * CrashReporter and are otherwise ignored.
 */
package ru.talrilix.school.library.api2.jabber.muc.listeners;

import ru.talrilix.school.library.api2.jabber.MucCommandListener;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.muc.MucCommandExtended;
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

import f.a.a.a.n2.logging.CrashReporter;

public class MessageListenerAdapter
        extends DefaultMessageListener
        implements MucCommandListener {

    /**
     * Exactly one callback runs per handled command, on whichever thread calls onMucCommand, since
     * nothing here hands work to another thread.
     */
    @Override
    public void onMucCommand(
            MucCommandExtended mucCommand) {

        // The payload is read once as the base MucCommand, and each case below narrows it with a
        // cast. The cast assumes the tag matches the payload class; if it does not, a
        // ClassCastException escapes this method.
        MucCommand command = mucCommand.getMucCommand();
        // Read for every command but passed on only for the content, test control and statistics
        // tags; the other callbacks never see it.
        LessonStageBookItem.DeviceType devType = mucCommand.getDeviceType();

        switch (mucCommand.getType()) {
            // Content control is the one content-related tag dispatched without the device type.
            case CONTENT_CONTROL_COMMAND:
                ContentControl contentControlCommand = (ContentControl) command;
                onContentControlCommand(contentControlCommand);
                break;
            case SHOW_CONTENT_COMMAND:
                ShowContent showContentCommand = (ShowContent) command;
                onShowContentCommand(showContentCommand, devType);
                break;
            case STOP_CONTENT_COMMAND:
                StopContent stopContentCommand = (StopContent) command;
                onStopContentCommand(stopContentCommand, devType);
                break;
            case START_LESSON:
                StartLesson startLesson = (StartLesson) command;
                onStartLesson(startLesson);
                break;
            case FINISH_LESSON:
                FinishLesson finishLesson = (FinishLesson) command;
                onFinishLesson(finishLesson);
                break;
            // Tag and callback names differ here and for ANSWER and SHOW_TEST_QUESTION_STATISTICS,
            // so a new tag's callback has to be chosen by hand rather than matched by name.
            case STAGE:
                ChangeStage changeStageCommand = (ChangeStage) command;
                onChangeStageCommand(changeStageCommand);
                break;
            case CHECK_BASE_LOADED:
                CheckBaseLoaded checkBaseLoaded = (CheckBaseLoaded) command;
                onCheckBaseLoaded(checkBaseLoaded);
                break;
            case SET_VARIANT:
                SetVariant setVariant = (SetVariant) command;
                onSetVariant(setVariant);
                break;
            case SELF_DISTRIBUTION_VARIANTS:
                SelfDistributionVariants selfDistributionVariants = (SelfDistributionVariants) command;
                onSelfDistributionVariants(selfDistributionVariants);
                break;
            case TEST_CONTROL_COMMAND:
                TestControl testControlCommand = (TestControl) command;
                onTestControlCommand(testControlCommand, devType);
                break;
            case ANSWER:
                TestAnswer answer = (TestAnswer) command;
                onTestAnswer(answer);
                break;
            // Each of the three statistics tags passes its own payload class together with the
            // device type.
            case SHOW_TEST_ANSWER_STATISTICS:
                TestAnswerStatistics testAnswerStatistics = (TestAnswerStatistics) command;
                onShowTestAnswerStatistics(testAnswerStatistics, devType);
                break;
            case SHOW_TEST_QUESTION_STATISTICS:
                TestQuestionStatistics testQuestionStatistics = (TestQuestionStatistics) command;
                onShowQuestionStatistics(testQuestionStatistics, devType);
                break;
            case SHOW_TEST_RESPONDENT_STATISTICS:
                TestRespondentStatistics testRespondentStatistics = (TestRespondentStatistics) command;
                onShowRespondentStatistics(testRespondentStatistics, devType);
                break;
            case SYNC_TIME:
                SyncTime syncTime = (SyncTime) command;
                onSyncTime(syncTime);
                break;
            case JOIN_LESSON_COMMAND:
                JoinLesson joinLesson = (JoinLesson) command;
                onJoinLesson(joinLesson);
                break;
            // Any tag with no case above lands here, including tags added to the type later. The
            // message and three fixed category labels go to CrashReporter.reportMessage and the
            // command is dropped without an exception, so a missing case shows up only in crash
            // reports.
            default:
                CrashReporter.reportMessage("Unsupported command type: " + mucCommand.getType(),
                        "MUC_COMMAND_HANDLER", "LESSON_LIFECYCLE", "IN_LESSON");
                break;
        }
    }
}
