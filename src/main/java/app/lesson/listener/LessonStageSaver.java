/*
 * Listens to lesson stage events and turns the ones worth keeping into small Runnable tasks that
 * write to LessonSavedStateDb on a shared executor. The listener methods never touch storage
 * themselves. Most handlers first ask the stageProvider for the current stage and return silently
 * when there is none. They read the stage id on the calling thread and pass it to the task, so the
 * write goes to the stage that was current when the event fired. Events with nothing to store have
 * empty bodies. The tasks reach storage and stageProvider through this saver's public fields.
 */
package app.lesson.listener;

import ru.talrilix.school.library.model.muc.commands.TestAnswer;
import app.lesson.state.LessonSavedStateDb;

import app.session2.TextBookProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.Allocation;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.EntityIdName;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

public class LessonStageSaver implements StageListener {
    /**
     * Taken from the TextBookProvider singleton when the saver is created; every task this class
     * submits runs on it.
     */
    public final Executor executor = TextBookProvider.getInstance().backgroundExecutor;
    /**
     * The target of every write; each task reads it through this field rather than receiving it
     * directly.
     */
    public final LessonSavedStateDb storage;
    /**
     * Supplies the current stage; a null result means there is no stage, and the event is then
     * dropped without a write.
     */
    public final LessonStage.CurrentStageAware stageProvider;

    public LessonStageSaver(LessonSavedStateDb storage, LessonStage.CurrentStageAware stageProvider) {
        this.storage = storage;
        this.stageProvider = stageProvider;
    }

    @Override
    public void onStageUpdated(LessonStage stage) {
        // do nothing here
    }

    @Override
    public void onDeviceStat(LessonStageBookItem.DeviceType type, BroadcastInfo.StatType value, boolean isAdd) {
        // Device statistics and device state events both rewrite the whole BroadcastInfo of the
        // current stage rather than storing the single change.
        saveBroadcastInfo();
    }

    @Override
    public void onDeviceState(LessonStageBookItem.DeviceType type, int delta, boolean isOn) {
        saveBroadcastInfo();
    }

    @Override
    public void onStageSelection(LessonStage stage, int delta, int mode) {
        // do nothing here
    }

    @Override
    public void onQuestionSelected(int questionSetIdDelta, int questionIdDelta) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        // Stores the two arguments as they arrive: for example, 3 and 5 become
        // saveSelectedQuestion(id, 3, 5), and no delta is applied here.
        executor.execute(new PairSaveTask(this, stageId, questionSetIdDelta, questionIdDelta));
    }

    @Override
    public void onStageTransition(int stageDelta, LessonStage stage, LessonStage selectedStage, boolean userSelected) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        // The id written to preferences is the provider's current stage at call time; stageDelta,
        // stage and selectedStage are not used.
        executor.execute(new PrefWriteTask(this, stageId));
    }

    @Override
    public void onAnswerShown(boolean isAnswerPart, boolean isChecked) {
        saveBroadcastInfo();
    }

    @Override
    public void onPositionChanged(int index) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        executor.execute(new SelectedPositionTask(this, stageId, index));
    }

    @Override
    public void onPupilSelected(int selectedValue, int index) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        // selectedValue and index go to saveSelectedPupil in that order.
        executor.execute(new StageCounterTask(this, stageId, selectedValue, index));
    }

    @Override
    public void onStepChanged(int value) {
        // do nothing here
    }

    @Override
    public void onSpecification(Specification specification) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        executor.execute(new TestSpecificationTask(this, stageId, specification));
    }

    @Override
    public void onVariantsGenerated(List<GeneratedVariant> variants) {
        // do nothing here
    }

    @Override
    public void onStageStateChanged(LessonStage stage, LessonStage.State oldState, LessonStage.State newState, boolean userSelected) {
        // This is the only handler that needs no current stage: it keeps the stage passed in, and
        // the task reads its id when it runs. The task takes the new state before the old one.
        executor.execute(new StageStateTask(this, stage, newState, oldState));
    }

    @Override
    public void onStageStarted(LessonStage stage) {
        // do nothing here
    }

    @Override
    public void onRefresh() {
        LessonStage currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        Allocation allocation = currentStage.getAllocation();
        // With no allocation nothing is queued; otherwise the map is serialized here on the
        // calling thread and the task only stores it.
        if (allocation != null) {
            HashMap<Integer, ArrayList<Integer>> allocationMap = allocation.getObjectForSerialization();
            executor.execute(new AllocationMapTask(this, stageId, allocationMap));
        }
    }

    @Override
    public void onChildAction(Child child, int childAction) {
        LessonStage currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        // The whole stage object is handed over, and the task serializes its allocation later when
        // it runs, not here.
        executor.execute(new AllocationSaveTask(this, currentStage));
    }

    @Override
    public void onChildProgress(LessonStage stage, Child child, int solutionMethodValue, int solutionMethodDelta, int commentValue) {
        // do nothing here
    }

    @Override
    public void onStatTypeChanged(BroadcastInfo.StatType newStatType) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        executor.execute(new StatTypeTask(this, stageId, newStatType));
    }

    @Override
    public void onPupilNamesToggled(boolean showPupilNames) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        executor.execute(new ShowPupilNamesTask(this, stageId, showPupilNames));
    }

    @Override
    public void onDataChanged() {
        // do nothing
    }

    @Override
    public void onContact(Contact contact, boolean online) {
        // do nothing
    }

    @Override
    public void onBookItem(int stageId, LessonStageBookItem item) {
        // do nothing here
    }

    public void onTestAdded(long addedTime) {
        EntityIdName currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        // Stores the given time as the current stage's test_added_time.
        executor.execute(new TestAddedTimeTask(this, stageId, addedTime));
    }

    /**
     * The teacher moved the lesson to another stage: its id is kept as the lesson's current stage.
     */
    public void notifyStageChanged(int stageId) {
        // Writes the id passed in and does not consult the provider, unlike onStageTransition.
        executor.execute(new PrefWriteTask(this, stageId));
    }

    /**
     * A pupil's answer to the stage's test arrived: it is kept with the stage, so the statistics
     * survive a restart of the lesson.
     */
    public void notifyTestAnswerReceived(int stageId, TestAnswer answer) {
        // There is no current-stage check; the caller supplies the stage id explicitly.
        executor.execute(new TestAnswerInsertTask(this, stageId, answer));
    }

    /**
     * Shared by the device and answer handlers. The BroadcastInfo object is fetched here on the
     * calling thread, and the task serializes it when it runs.
     */
    public final void saveBroadcastInfo() {
        LessonStage currentStage = stageProvider.getCurrentStage();
        if (currentStage == null)
            return;
        int stageId = currentStage.getId();
        BroadcastInfo broadcastInfo = currentStage.getBroadcastInfo();
        executor.execute(new BroadcastInfoTask(this, stageId, broadcastInfo));
    }
}
