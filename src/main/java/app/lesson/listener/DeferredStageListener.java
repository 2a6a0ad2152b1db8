/*
 * Holds back stage events from a target listener while a ReadyCheck reports it is not ready, and
 * hands them over when the owner calls flush. Each event method asks readyCheck on every call and
 * forwards at once if it is ready. Otherwise it stores the event in one of three ways: as a
 * boolean flag whose value is read back from a stage at flush time, as a single slot that keeps
 * only the latest call, or as a Runnable appended to pendingActions. flush delivers slots, then
 * flags, then the queued Runnables, and clears everything afterwards. onDeviceStatsRestored is not
 * overridden, so it is never forwarded.
 */
package app.lesson.listener;

import java.util.ArrayList;
import java.util.List;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

/**
 * Класс-обертка для {@link StageListener}, которая откладывает передачу сообщений,
 * пока {@link ReadyCheck} сообщает о неготовности получателя.
 * <p>
 * Метод {@link #flush(LessonStage currentStage)} передает отложенные сообщения; для части из них
 * значения берутся из переданного этапа.
 */

public class DeferredStageListener implements StageListener {

    /**
     * Receives every forwarded or replayed event; the inner Runnable classes below reach it
     * through their enclosing instance.
     */
    public final StageListener target;
    /**
     * Queried anew on each event, so readiness may change between calls; flush does not consult
     * it.
     */
    public final ReadyCheck readyCheck;

    /**
     * Holds events whose arguments must survive unchanged, in arrival order, and replays them
     * after the flag-based events in flush. Repeats are not merged, so three onStepChanged calls
     * while not ready become three entries.
     */
    public final List<Runnable> pendingActions = new ArrayList<>();
    /**
     * Keeps only the most recent onStageUpdated argument; flush sends it only when no transition
     * is pending.
     */
    public LessonStage pendingStage;
    /**
     * pendingReset and pendingDataChange merge repeated onRefresh and onDataChanged calls into one
     * delivery each.
     */
    public boolean pendingReset;
    public boolean pendingDataChange;
    /**
     * pendingStatType, pendingPosition, pendingPupilSelection, pendingQuestionSelection and
     * pendingPupilNames record only that the event happened. The call's own arguments are dropped,
     * and flush reads the values from the stage it is given.
     */
    public boolean pendingStatType;
    public boolean pendingPosition;
    /**
     * pendingAnswerFlag marks a held onAnswerShown, and pendingAnswer keeps the update argument of
     * the latest such call. The button argument is replaced at flush by the stage's
     * isShowingRightAnswer().
     */
    public boolean pendingAnswerFlag;
    public boolean pendingAnswer;
    public boolean pendingPupilSelection = false;
    public boolean pendingQuestionSelection = false;
    public boolean pendingPupilNames = false;
    /**
     * Only the latest transition is kept; an earlier held one is overwritten and never delivered.
     */
    public DeferredStageTransition pendingTransition;

    /**
     * Supplied by the owner to say whether target can take events now.
     */
    public interface ReadyCheck {
        boolean isReady();
    }

    /**
     * There are no null checks: a null readyCheck fails at the first event, and a null target
     * fails only when something is delivered.
     */
    public DeferredStageListener(StageListener target, ReadyCheck readyCheck) {
        this.readyCheck = readyCheck;
        this.target = target;
    }

    @Override
    public void onPositionChanged(int index) {
        // For example, onPositionChanged(3) while not ready, followed by flush with a stage whose
        // getSelectedPosition() returns 5, gives the target 5, not 3.
        if (readyCheck.isReady())
            target.onPositionChanged(index);
        else
            pendingPosition = true;
    }

    @Override
    public void onVariantsGenerated(List<GeneratedVariant> generatedVariants) {
        if (readyCheck.isReady())
            target.onVariantsGenerated(generatedVariants);
        else
            pendingActions.add(new GeneratedVariantsTask(this, generatedVariants));
    }

    @Override
    public void onStageTransition(int position, LessonStage fromStage, LessonStage toStage, boolean transitional) {
        if (readyCheck.isReady())
            target.onStageTransition(position, fromStage, toStage, transitional);
        else
            pendingTransition = new DeferredStageTransition(position, fromStage, toStage, transitional);

    }

    @Override
    public void onStageUpdated(LessonStage currentStage) {
        if (readyCheck.isReady())
            target.onStageUpdated(currentStage);
        else
            pendingStage = currentStage;
    }

    @Override
    public void onPupilSelected(int variantIdx, int pupilIdx) {
        if (readyCheck.isReady()) {
            target.onPupilSelected(variantIdx, pupilIdx);
        } else {
            pendingPupilSelection = true;
        }
    }

    @Override
    public void onSpecification(Specification spec) {
        if (readyCheck.isReady())
            target.onSpecification(spec);
        else
            pendingActions.add(new SpecificationTask(this, spec));
    }

    @Override
    public void onStageStateChanged(LessonStage stage, LessonStage.State oldState, LessonStage.State newState, boolean initRemoteOrder) {
        if (readyCheck.isReady())
            target.onStageStateChanged(stage, oldState, newState, initRemoteOrder);
        else
            pendingActions.add(new StateChangeTask(this, stage, oldState, newState, initRemoteOrder));

    }

    @Override
    public void onRefresh() {
        if (readyCheck.isReady())
            target.onRefresh();
        else
            pendingReset = true;
    }

    @Override
    public void onBookItem(int type, LessonStageBookItem bookItem) {
        if (readyCheck.isReady())
            target.onBookItem(type, bookItem);
        else
            pendingActions.add(new BookItemTask(this, type, bookItem));
    }

    @Override
    public void onDeviceStat(LessonStageBookItem.DeviceType deviceType, BroadcastInfo.StatType statType, boolean selected) {
        // Queued as an inner-class Runnable that copies the three arguments and later replays them
        // unchanged to target.
        if (readyCheck.isReady())
            target.onDeviceStat(deviceType, statType, selected);
        else
            pendingActions.add(new DeferredDeviceStat(deviceType,  statType, selected));
    }

    @Override
    public void onContact(Contact contact, boolean server) {
        if (readyCheck.isReady())
            target.onContact(contact, server);
        else
            pendingActions.add(new ContactTask(this, contact, server));
    }

    @Override
    public void onDeviceState(LessonStageBookItem.DeviceType deviceType, int pos, boolean on) {
        if (readyCheck.isReady())
            target.onDeviceState(deviceType, pos, on);
        else
            pendingActions.add(new DeferredDeviceState(deviceType, pos, on));
    }

    @Override
    public void onQuestionSelected(int variantIdx, int questionIdx) {
        if (readyCheck.isReady())
            target.onQuestionSelected(variantIdx, questionIdx);
        else
            pendingQuestionSelection = true;
    }

    @Override
    public void onStageStarted(LessonStage stage) {
        if (readyCheck.isReady())
            target.onStageStarted(stage);
        else
            pendingActions.add(new StageTask(this, stage));
    }

    @Override
    public void onStageSelection(LessonStage value, int from, int to) {
        if (readyCheck.isReady())
            target.onStageSelection(value, from, to);
        else
            pendingActions.add(new DeferredStageSelection(value, from, to));
    }

    @Override
    public void onAnswerShown(boolean button, boolean update) {
        if (readyCheck.isReady())
            target.onAnswerShown(button, update);
        else {
            pendingAnswerFlag = true;
            pendingAnswer = update;
        }
    }

    @Override
    public void onChildProgress(LessonStage stage, Child child, int variantIdx, int questionIdx, int extraMilis) {
        if (readyCheck.isReady())
            target.onChildProgress(stage, child, variantIdx, questionIdx, extraMilis);
        else
            pendingActions.add(new DeferredChildProgress(stage, child, variantIdx, questionIdx, extraMilis));
    }

    @Override
    public void onChildAction(Child child, int what) {
        if (readyCheck.isReady())
            target.onChildAction(child, what);
        else
            pendingActions.add(new ChildSelectTask(this, child, what));
    }

    @Override
    public void onStepChanged(int step) {
        if (readyCheck.isReady())
            target.onStepChanged(step);
        else
            pendingActions.add(new IntValueTask(this, step));
    }

    @Override
    public void onStatTypeChanged(BroadcastInfo.StatType statType) {
        if (readyCheck.isReady())
            target.onStatTypeChanged(statType);
        else
            pendingStatType = true;
    }

    @Override
    public void onPupilNamesToggled(boolean visible) {
        if (readyCheck.isReady())
            target.onPupilNamesToggled(visible);
        else
            pendingPupilNames = true;
    }

    @Override
    public void onDataChanged() {
        if (readyCheck.isReady()) {
            target.onDataChanged();
        } else {
            pendingDataChange = true;
        }
    }

    /**
     * Delivers everything held, using currentStage for the flag-based events, and forwards
     * straight to target without asking readyCheck. With a null stage it returns at once and keeps
     * all pending state for a later call.
     */
    public void flush(LessonStage currentStage) {

        if (currentStage == null)
            return;

        // A pending transition wins over a pending stage update: if both were held, only
        // onStageTransition is sent, and the stored stage is dropped by the reset below.
        DeferredStageTransition transition = pendingTransition;
        if (transition != null)
            transition.run();
        else if (pendingStage != null)
            target.onStageUpdated(pendingStage);

        if (pendingReset)
            target.onRefresh();

        if (pendingDataChange)
            target.onDataChanged();

        // Values for these events come from currentStage now, not from the held calls, so the
        // target sees the stage's present state.
        if (pendingStatType)
            target.onStatTypeChanged(currentStage.getStatType());

        if (pendingPosition)
            target.onPositionChanged(currentStage.getSelectedPosition());

        // For example, onAnswerShown(false, true) held, with a stage whose isShowingRightAnswer()
        // is true, reaches the target as onAnswerShown(true, true).
        if (pendingAnswerFlag)
            target.onAnswerShown(currentStage.isShowingRightAnswer(), pendingAnswer);

        if (pendingPupilSelection) {
            target.onPupilSelected(currentStage.getSelectedPupilVariant(), currentStage.getSelectedPupilIndex());
        }
        if (pendingQuestionSelection) {
            target.onQuestionSelected(currentStage.getSelectedQuestionVariant(), currentStage.getSelectedQuestionIndex());
        }
        if (pendingPupilNames) {
            target.onPupilNamesToggled(currentStage.isShowingPupilNames());
        }

        // Replay pending tasks
        for (Runnable runnable : pendingActions)
            runnable.run();

        // Reset pending messages
        pendingReset = false;
        // Every field is reset, so a second flush with nothing new held sends nothing. If a
        // replayed call throws, this reset is skipped, and all held events stay for the next
        // flush, including ones already delivered.
        pendingDataChange = false;
        pendingStatType = false;
        pendingPosition = false;
        pendingAnswerFlag = false;
        pendingAnswer = false;
        pendingPupilSelection = false;
        pendingQuestionSelection = false;
        pendingPupilNames = false;
        pendingStage = null;
        pendingTransition = null;
        pendingActions.clear();
    }

    /**
     * Carries the four onStageTransition arguments, with flag holding the transitional value. As a
     * non-static inner class it calls the target of the listener that created it.
     */
    public class DeferredStageTransition implements Runnable {

        public final int position;
        public final LessonStage stage;
        public final LessonStage nextStage;
        public final boolean flag;

        public DeferredStageTransition(int position, LessonStage stage, LessonStage nextStage, boolean flag) {
            this.position = position;
            this.stage = stage;
            this.nextStage = nextStage;
            this.flag = flag;

        }

        @Override
        public void run() {
            target.onStageTransition(position, stage, nextStage, flag);

        }
    }

    /**
     * score carries the extraMilis argument of onChildProgress, and variant and index carry the
     * variant and question indices.
     */
    public class DeferredChildProgress implements Runnable {

        public final LessonStage stage;
        public final Child child;
        public final int variant;
        public final int index;
        public final int score;

        public DeferredChildProgress(LessonStage stage, Child child, int variant, int index, int score) {
            this.stage = stage;
            this.child = child;
            this.variant = variant;
            this.index = index;
            this.score = score;
        }

        @Override
        public void run() {
            target.onChildProgress(stage, child, variant, index, score);
        }
    }

    /**
     * variant and index carry the from and to arguments of onStageSelection.
     */
    public class DeferredStageSelection implements Runnable {

        public final LessonStage stage;
        public final int variant;
        public final int index;

        public DeferredStageSelection(LessonStage stage, int variant, int index) {
            this.stage = stage;
            this.variant = variant;
            this.index = index;
        }

        @Override
        public void run() {
            target.onStageSelection(stage, variant, index);
        }
    }

    /**
     * index carries the int passed to onDeviceState, and enabled carries its on flag.
     */
    public class DeferredDeviceState implements Runnable {

        public final LessonStageBookItem.DeviceType deviceType;
        public final int index;
        public final boolean enabled;

        public DeferredDeviceState(LessonStageBookItem.DeviceType deviceType, int index, boolean enabled) {
            this.deviceType = deviceType;
            this.index = index;
            this.enabled = enabled;
        }

        @Override
        public void run() {
            target.onDeviceState(deviceType, index, enabled);
        }
    }

    /**
     * enabled carries the selected argument of onDeviceStat.
     */
    public class DeferredDeviceStat implements Runnable {

        public final LessonStageBookItem.DeviceType deviceType;
        public final BroadcastInfo.StatType statType;
        public final boolean enabled;

        public DeferredDeviceStat(LessonStageBookItem.DeviceType deviceType, BroadcastInfo.StatType statType, boolean enabled) {
            this.deviceType = deviceType;
            this.statType = statType;
            this.enabled = enabled;
        }

        @Override
        public void run() {
            target.onDeviceStat(deviceType, statType, enabled);
        }
    }

}
