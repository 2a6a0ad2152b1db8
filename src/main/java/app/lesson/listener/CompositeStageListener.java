/*
 * Fans out stage events to a set of listeners: each forwarding method loops over the set and calls
 * the same method with the same arguments on every member, in the set's iteration order. The
 * onStageTransition, onStageUpdated and onContact methods have empty bodies, so those events reach
 * no member. onDeviceStatsRestored is not overridden, so the interface's empty default runs. No
 * state is kept besides the set, and nothing is caught, so an exception from one member stops
 * delivery to the members after it.
 */
package app.lesson.listener;

import java.util.List;
import java.util.Set;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

public class CompositeStageListener implements StageListener {

    /**
     * Holds the very set given to the constructor, not a copy, so members that its owner later
     * adds or removes change who receives events. Changing the set from inside a callback while a
     * loop runs over it would make fail-fast sets such as HashSet throw
     * ConcurrentModificationException.
     */
    public final Set<StageListener> listeners;

    /**
     * There is no null check: a null set is accepted here and fails with NullPointerException at
     * the first forwarded event.
     */
    public CompositeStageListener(Set<StageListener> listeners) {
        this.listeners = listeners;
    }

    /**
     * With an empty set, each forwarding method returns without doing anything.
     */
    @Override
    public void onPositionChanged(int index) {
        for (StageListener listener : listeners)
            listener.onPositionChanged(index);
    }

    @Override
    public void onVariantsGenerated(List<GeneratedVariant> generatedVariants) {
        for (StageListener listener : listeners)
            listener.onVariantsGenerated(generatedVariants);
    }

    /**
     * The body is empty, so a transition is passed to no member.
     */
    @Override
    public void onStageTransition(int position, LessonStage fromStage, LessonStage toStage, boolean transitional) {
    }

    /**
     * The body is empty, so members are not told of stage updates through this listener.
     */
    @Override
    public void onStageUpdated(LessonStage currentStage) {
    }

    @Override
    public void onPupilSelected(int variantIdx, int pupilIdx) {
        for (StageListener listener : listeners)
            listener.onPupilSelected(variantIdx, pupilIdx);
    }

    @Override
    public void onSpecification(Specification spec) {
        for (StageListener listener : listeners)
            listener.onSpecification(spec);
    }

    @Override
    public void onStageStateChanged(LessonStage stage, LessonStage.State oldState, LessonStage.State newState, boolean initRemoteOrder) {
        for (StageListener listener : listeners)
            listener.onStageStateChanged(stage, oldState, newState, initRemoteOrder);
    }

    @Override
    public void onRefresh() {
        for (StageListener listener : listeners)
            listener.onRefresh();
    }
    @Override
    public void onBookItem(int type, LessonStageBookItem bookItem) {
        for (StageListener listener : listeners)
            listener.onBookItem(type, bookItem);
    }

    @Override
    public void onDeviceStat(LessonStageBookItem.DeviceType deviceType, BroadcastInfo.StatType statType, boolean selected) {
        for (StageListener listener : listeners)
            listener.onDeviceStat(deviceType, statType, selected);
    }

    /**
     * The body is empty, so contacts are not passed to the members.
     */
    @Override
    public void onContact(Contact contact, boolean server) {
    }

    @Override
    public void onDeviceState(LessonStageBookItem.DeviceType deviceType, int stage, boolean on) {
        for (StageListener listener : listeners)
            listener.onDeviceState(deviceType, stage, on);
    }

    @Override
    public void onQuestionSelected(int variantIdx, int questionIdx) {
        for (StageListener listener : listeners)
            listener.onQuestionSelected(variantIdx, questionIdx);
    }

    @Override
    public void onStageStarted(LessonStage stage) {
        for (StageListener listener : listeners)
            listener.onStageStarted(stage);
    }

    @Override
    public void onStageSelection(LessonStage value, int from, int to) {
        for (StageListener listener : listeners)
            listener.onStageSelection(value, from, to);
    }
    @Override
    public void onAnswerShown(boolean button, boolean update) {
        for (StageListener listener : listeners)
            listener.onAnswerShown(button, update);
    }

    @Override
    public void onChildProgress(LessonStage stage, Child child, int variantIdx, int questionIdx, int extraMilis) {
        for (StageListener listener : listeners)
            listener.onChildProgress(stage, child, variantIdx, questionIdx, extraMilis);
    }

    @Override
    public void onChildAction(Child child, int what) {
        for (StageListener listener : listeners)
            listener.onChildAction(child, what);
    }

    @Override
    public void onStepChanged(int step) {
        for (StageListener listener : listeners)
            listener.onStepChanged(step);
    }

    @Override
    public void onStatTypeChanged(BroadcastInfo.StatType statType) {
        for (StageListener listener : listeners)
            listener.onStatTypeChanged(statType);
    }


    @Override
    public void onPupilNamesToggled(boolean visible) {
        for (StageListener listener : listeners)
            listener.onPupilNamesToggled(visible);
    }

    @Override
    public void onDataChanged() {
        for (StageListener listener : listeners)
            listener.onDataChanged();
    }
}
