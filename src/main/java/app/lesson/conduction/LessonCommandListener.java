/*
 * Turns lesson commands received in the multi-user chat into changes on the teacher lesson screen
 * and its lesson model. Each handler first resolves the weakly held activity and returns when it
 * is gone, then reads the current stage from the shared model and returns when there is none.
 * Content and statistics commands change broadcast state on that stage, stage commands move the
 * activity, and test control checks the sending device before it acts. Sync-time pings all feed
 * one field that keeps the smallest remaining time, and a delayed task posted on the given handler
 * applies it once the pings stop.
 */
package app.lesson.conduction;

import android.os.Handler;

import app.lesson.state.LessonSavedStateDb;
import f.a.a.a.n2.logging.CrashReporter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.talrilix.school.library.api2.jabber.muc.listeners.MessageListenerAdapter;
import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.EntityIdName;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.TeacherLessonModel;
import ru.talrilix.school.library.model.muc.commands.ChangeStage;
import ru.talrilix.school.library.model.muc.commands.SetVariant;
import ru.talrilix.school.library.model.muc.commands.ShowContent;
import ru.talrilix.school.library.model.muc.commands.StopContent;
import ru.talrilix.school.library.model.muc.commands.SyncTime;
import ru.talrilix.school.library.model.muc.commands.TestAnswerStatistics;
import ru.talrilix.school.library.model.muc.commands.TestControl;
import ru.talrilix.school.library.model.muc.commands.TestQuestionStatistics;
import ru.talrilix.school.library.model.muc.commands.TestRespondentStatistics;

/**
 * Слушатель команд, приходящих во время урока.
 */
public class LessonCommandListener extends MessageListenerAdapter {

    /**
     * The activity is held weakly, so this listener does not keep a closed screen in memory; every
     * handler returns quietly once it has been collected.
     */
    public final WeakReference<TeacherLessonActivity2> listenerRef;
    public final TeacherLessonModel lessonModel;
    public final Handler uiHandler;
    /**
     * Starts at Long.MAX_VALUE so the first ping is always accepted. After that it only decreases
     * and is never reset here.
     */
    public long minLessonFinishesIn = Long.MAX_VALUE;

    public LessonCommandListener(TeacherLessonActivity2 teacherLessonActivity, TeacherLessonModel lessonModel, Handler uiHandler) {
        this.lessonModel = lessonModel;
        this.uiHandler = uiHandler;
        this.listenerRef = new WeakReference<>(teacherLessonActivity);
    }

    @Override
    public void onChangeStageCommand(ChangeStage command) {
        // Looks up the position of the commanded stage in the template's stage list, because
        // moveToStage takes an index rather than an id; if no stage has that id, the loop ends
        // without any action.
        TeacherLessonActivity2 teacherLessonActivity = listenerRef.get();
        if (teacherLessonActivity == null) {
            return;
        }

        List<LessonStage> stages = lessonModel.getLessonTemplate().getLessonStages().getStages();
        LessonStage currStage = lessonModel.getCurrentStage();
        if (currStage == null) {
            return;
        }
        for (int i = 0, stagesSize = stages.size(); i < stagesSize; i++) {
            LessonStage stage = stages.get(i);
            // Stages whose id differs from the command's are skipped; the loop stops at the first
            // match, whether or not it moves.
            if (stage.getId() != command.getStageId()) continue;
            if (currStage.getId() == command.getStageId()) {
                Tags.d
                        ("Не обрабатываем команду на смену lessonStage, т.к. он и так текущий.", "IN_LESSON");
            } else {
                Tags.d
                        ("Обрабатываем команду на смену lessonStage, т.к. он не текущий.", "IN_LESSON");
                teacherLessonActivity.moveToStage(i, true, false);
            }

            break;

        }
    }

    @Override
    public void onSetVariant(SetVariant setvariant) {
        // The call to super comes before the null and stage checks, so it runs even when this
        // method returns early.
        super.onSetVariant(setvariant);
        TeacherLessonActivity2 lessonActivity = listenerRef.get();
        if (lessonActivity == null) return;
        LessonStage currStage = lessonModel.getCurrentStage();
        if (currStage == null) {
            return;
        }
        if (!currStage.isTest()) {
            Tags.e
                    ("Получили onSetVariant для этапа " + currStage + ", который не является тестом", "IN_LESSON");
            return;
        }
        // A variant is only applied once the test has started or finished; commands that arrive
        // earlier are dropped, not queued.
        if (!currStage.isDoingTestOrFinished()) {
            Tags.d
                    ("Не обрабатываем onSetVariant в TLA, пока тест еще не начался", "IN_LESSON");
            return;
        }

        int pupilId = setvariant.getPupilId();
        // The command carries a profile id, but startStudentTest needs the user id, so the model
        // maps one to the other.
        Integer userId = lessonModel.getUserIdByProfileId(pupilId);

        if (userId == null) {
            // When a pupil is unknown, the profile id is reported along with the ids of every
            // group student, and no test is started.
            CrashReporter.reportMessage("Не найден ученик с profileId " + pupilId + " среди " + Contact.getIdsSet(lessonModel.getGroupStudents()), "IN_LESSON");

        } else {
            lessonActivity.startStudentTest(userId, setvariant.getVariantId());

        }
    }

    @Override
    public void onShowContentCommand(ShowContent command, LessonStageBookItem.DeviceType sender) {
        TeacherLessonActivity2 lessonActivity = listenerRef.get();
        if (lessonActivity == null) return;
        // A null stage id and a zero stage id are both rejected, since neither can identify a
        // stage.
        if (command.getStageId() == null || command.getStageId() == 0) {
            Tags.e("Нет lessonStageIndex в onShowContentCommand.", new IllegalArgumentException(), "MY_TEXTBOOKS");
            return;
        }

        LessonStage currStage = lessonModel.getCurrentStage();
        if (currStage == null) return;
        if (currStage.getId() != command.getStageId()) {
            LessonStage stage = lessonModel.getStageById(command.getStageId());
            if (stage == null) {
                Tags.e("Не удалось найти этап урока с id " + command.getStageId(), new Throwable(), "MY_TEXTBOOKS");
                return;
            }
            lessonActivity.moveToStage(stage.getSelfIndex(), true, false);
        }

        // The current stage is read again because moveToStage above may have replaced it, and the
        // content has to be looked up in the new stage.
        currStage = lessonModel.getCurrentStage();
        if (currStage == null) return;


        // The content key is baseId and objectId joined by a dot, and it has to equal a book
        // item's content path exactly.
        String pathToShow = command.getBaseId() + "." + command.getObjectId();

        boolean found = false;

        int i = 0;
        // The loop counts up to the first matching item, so i is that item's position in the list;
        // when nothing matches, found stays false and i is not used.
        for (LessonStageBookItem bookItem : currStage.getLessonStageBookItems()) {
            if (bookItem.getContentPath().equals(pathToShow)) {
                found = true;
                break;
            }
            i++;
        }

        if (found) {
            currStage.setBroadcastingContent(sender, i, true);

        } else {
            Tags.e("Не удалось найти бук итем, для которого приехал ShowContentCommand, pathToShow = " + pathToShow, new IllegalArgumentException(), "MY_TEXTBOOKS");
        }

    }

    @Override
    public void onShowQuestionStatistics(TestQuestionStatistics command, LessonStageBookItem.DeviceType sender) {
        broadcastStatistics(sender, BroadcastInfo.StatType.QUESTIONS, command.isShowCorrectAnswer());
    }

    @Override
    public void onShowRespondentStatistics(TestRespondentStatistics command, LessonStageBookItem.DeviceType sender) {
        broadcastStatistics(sender, BroadcastInfo.StatType.PUPILS, command.isShowCorrectAnswer());
    }

    @Override
    public void onShowTestAnswerStatistics(TestAnswerStatistics command, LessonStageBookItem.DeviceType sender) {
        // For the summary type, the command's detailed flag is what gets passed on as
        // showCorrectAnswer.
        broadcastStatistics(sender, BroadcastInfo.StatType.SUMMARY, command.isDetailed());
    }

    public final void broadcastStatistics(LessonStageBookItem.DeviceType sender, BroadcastInfo.StatType statType, boolean showCorrectAnswer) {
        TeacherLessonActivity2 lessonActivity = listenerRef.get();
        if (lessonActivity == null) return;
        LessonStage currStage = lessonModel.getCurrentStage();
        if (currStage == null) return;
        // Non-test stages ignore statistics commands. The right-answer flag is only set when it
        // differs from the current value, which avoids a redundant update.
        if (currStage.isTest()) {
            currStage.setBroadcastStatType(sender, statType, true);
            if (showCorrectAnswer != currStage.isShowingRightAnswer())
                currStage.setShowingRightAnswer(showCorrectAnswer, true);
        }
    }

    @Override
    public void onStopContentCommand(StopContent command, LessonStageBookItem.DeviceType sender) {
        TeacherLessonActivity2 lessonActivity = listenerRef.get();
        if (lessonActivity == null) return;
        LessonStage currStage = lessonModel.getCurrentStage();
        if (currStage == null) return;
        // Test stages stop by clearing the statistic type to null, while other stages stop by
        // setting the content index to -1, which matches no item position.
        if (currStage.isTest()) {
            currStage.setBroadcastStatType(sender, null, true);
        } else {
            currStage.setBroadcastingContent(sender, -1, true);

        }

    }

    /**
     * Запоминаем наименьшее оставшееся время урока из пингов и через секунду
     * после последнего такого пинга выставляем время конца урока.
     */
    @Override
    public void onSyncTime(SyncTime command) {
        TeacherLessonActivity2 lessonActivity = listenerRef.get();
        if (lessonActivity == null) return;
        // Once the time is synchronized, or the lesson start was triggered locally, pings are
        // ignored.
        if (lessonModel.isTimeSynchronized()) return;
        if (lessonModel.isInitiatedLessonStart()) return; // если ранее нажали на старт

        long lessonFinishesIn = command.getlessonFinishesIn();
        // Only a strictly smaller remaining time is accepted. For example, pings of 50000 and then
        // 48000 are both taken, while a later 49000 is dropped.
        if (lessonFinishesIn >= minLessonFinishesIn) return;

        minLessonFinishesIn = lessonFinishesIn;
        Tags.d
                ("Получили пинг (" + lessonFinishesIn + "), время не синхронизировано, посмотрим, будут ли пинги позже. " +
                        "Если нет, возьмем этот.", "MUC_PINGS");


        // Removing before posting keeps at most one pending task, so each accepted ping restarts
        // the one-second wait.
        uiHandler.removeCallbacks(syncEndTimeTask);
        uiHandler.postDelayed(syncEndTimeTask, 1000);
    }

    public final Runnable syncEndTimeTask = new Runnable() {
        @Override
        public void run() {
            TeacherLessonActivity2 lessonActivity = listenerRef.get();
            if (lessonActivity == null) return;
            if (!lessonModel.isTimeSynchronized()) {
                Tags.d
                        ("Устанавливаем синхронизированное время конца урока", "MUC_PINGS", "IN_LESSON");
                long curTime = System.currentTimeMillis();
                // The end time is the clock at run time plus the smallest remaining time. For
                // example, if the task runs at time T with 48000 stored, the end becomes T +
                // 48000.
                long newEndTime = curTime + minLessonFinishesIn;
                lessonModel.setEndTime(newEndTime);
                lessonModel.setTimeSynchronized(true);
            } else {
                Tags.w
                        ("Не устанавливаем время конца урока, т.к. оно уже установлено", "MUC_PINGS", "IN_LESSON");
            }
        }
    };

    @Override
    public void onTestControlCommand(final TestControl command, LessonStageBookItem.DeviceType sender) {
        final TeacherLessonActivity2 lessonActivity = listenerRef.get();
        if (lessonActivity == null) return;
        LessonStage currStage = lessonModel.getCurrentStage();
        if (currStage == null) return;

        switch (command.getAction()) {
            case start: {
                // A start is only acted on when it comes from a pupil tablet. The pupil is taken
                // off the list of pupils waiting for a dialog, and the result is saved to the
                // conduction's data source.
                if (sender != LessonStageBookItem.DeviceType.PUPIL_TABLET) return;
                if (currStage.isTest() && currStage.getState() == LessonStage.State.DOING_TEST) {
                    lessonModel.getCurrentStage().removePupilToShowDialog(command.getUserId(), ((LessonSavedStateDb) lessonModel.getConduction().getDataSource()));

                /*Нам пришло, что ученик начал тест, вероятно, с планшета ученика, а не учителя*/
                    int variantNum = -1;
                    // For each variant, the path of question 0 with its last two characters
                    // removed is compared, ignoring case, to the command's content path; a path of
                    // length 10 is reduced to its first 8 characters. A later matching variant
                    // overwrites an earlier one.
                    for (Map.Entry<Integer, TreeMap<Integer, String>> oneVariantQuestions : lessonModel.getCurrentStage().getQuestionPaths().entrySet()) {
                        Map.Entry<Integer, TreeMap<Integer, String>> qPaths = oneVariantQuestions;
                        String someQuestionPath = qPaths.getValue().get(0);
                        String withoutLastChar = someQuestionPath.substring(0, someQuestionPath.length() - 2);

                        if (withoutLastChar.equalsIgnoreCase(command.getContentPath())) {
                            variantNum = oneVariantQuestions.getKey();

                        }
                    }
                    if (variantNum == -1) {
                        Tags.w("Не удалось определить, какой вариант назначили ученику, для которого начали тест.", "IN_LESSON");
                    } else {

                        Tags.d
                                ("Добавляем ученика " + command.getUserId() + " в распределение (вариант " + variantNum + ")", "IN_LESSON");
                        lessonModel.addPupilToAllocation(command.getUserId(), variantNum);
                    }
                    // This break only runs inside the running-test branch. Otherwise control falls
                    // into the stop case, whose teacher-tablet check returns because the sender
                    // here is a pupil tablet.
                    break;
                }

            }
            case stop: {
                // Stop and add-time are both accepted only from the teacher tablet, and add-time
                // also requires that a test is in progress.
                if (sender != LessonStageBookItem.DeviceType.TEACHER_TABLET) return;
                if (currStage.isTest()) {
                    currStage.setStopedTestStateOnMucCommand();
                }
                break;
            }
            case addTime: {
                if (sender == LessonStageBookItem.DeviceType.TEACHER_TABLET && currStage.getState() == LessonStage.State.DOING_TEST)
                    lessonActivity.addTime(command.getTime());
                break;
            }
        }
    }

}
