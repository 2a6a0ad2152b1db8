/*
 * Declares the events a lesson stage reports to its observers: data and refresh signals, question,
 * pupil and answer selection, stage start, state change, transition and update, child progress and
 * actions, book items, device state and statistics, and contacts. The two implementations in this
 * package relay most of them, either to a set of listeners or, possibly later, to one target.
 */
package app.lesson.listener;

import java.util.List;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.model.BroadcastInfo;
import ru.talrilix.school.library.model.Child;
import ru.talrilix.school.library.model.Contact;
import ru.talrilix.school.library.model.LessonStage;
import ru.talrilix.school.library.model.testing_system.GeneratedVariant;
import ru.talrilix.school.library.model.testing_system.Specification;

public interface StageListener {
    void onDataChanged();
    void onRefresh();
    void onQuestionSelected(int variantIdx, int questionIdx);
    void onAnswerShown(boolean button, boolean update);
    void onSpecification(Specification spec);
    void onStepChanged(int step);
    void onPupilSelected(int variantIdx, int pupilIdx);
    void onPupilNamesToggled(boolean visible);
    void onStatTypeChanged(BroadcastInfo.StatType statType);
    void onStageStarted(LessonStage stage);
    void onStageStateChanged(LessonStage stage, LessonStage.State oldState, LessonStage.State newState, boolean initRemoteOrder);
    void onPositionChanged(int position);
    void onVariantsGenerated(List<GeneratedVariant> generatedVariants);
    void onStageTransition(int position, LessonStage oldStage, LessonStage stage, boolean actual);
    void onStageUpdated(LessonStage currentStage);
    void onChildProgress(LessonStage stage, Child child, int variantIdx, int pupilIdx, int extraMilis);
    void onChildAction(Child child, int what);

    void onBookItem(int type, LessonStageBookItem bookItem);
    void onDeviceStat(LessonStageBookItem.DeviceType deviceType, BroadcastInfo.StatType statType, boolean selected);
    void onDeviceState(LessonStageBookItem.DeviceType deviceType, int stage, boolean on);
    void onStageSelection(LessonStage value, int from, int to);
    void onContact(Contact contact, boolean server);
    /**
     * This is the only method with a body, and the body does nothing. Neither implementation here
     * overrides it, so both accept the call and drop it.
     */
    default void onDeviceStatsRestored(LessonStage stage) {}
}
