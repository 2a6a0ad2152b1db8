/*
 * Implements every StageListener callback with an empty body. An instance therefore ignores all
 * lesson stage events, and a subclass needs to override only the callbacks it cares about. No
 * method reads its arguments, keeps state or calls anything else, so null lists, null stages and
 * any int or boolean values pass through without effect. The class is neither final nor abstract,
 * so it can also be created directly wherever a listener is required but nothing should react.
 * Because each body is empty, the order in which callbacks arrive does not matter here.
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

public class EmptyLessonStageListener implements StageListener {

    @Override
    public void onStageUpdated(LessonStage stage) {
        // do nothing
    }

    @Override
    public void onDeviceStat(LessonStageBookItem.DeviceType type, BroadcastInfo.StatType value, boolean isAdd) {
        // do nothing
    }

    @Override
    public void onDeviceState(LessonStageBookItem.DeviceType type, int delta, boolean isOn) {
        // do nothing
    }

    @Override
    public void onStageSelection(LessonStage stage, int delta, int mode) {
        // do nothing
    }

    @Override
    public void onQuestionSelected(int questionSetIdDelta, int questionIdDelta) {
        // do nothing
    }

    @Override
    public void onStageTransition(int stageDelta, LessonStage stage, LessonStage selectedStage, boolean userSelected) {
        // do nothing
    }

    @Override
    public void onAnswerShown(boolean isAnswerPart, boolean isAnswerShown) {
        // do nothing
    }

    @Override
    public void onStageStarted(LessonStage stage) {
        // do nothing
    }

    @Override
    public void onPositionChanged(int index) {
        // do nothing
    }

    @Override
    public void onVariantsGenerated(List<GeneratedVariant> variants) {
        // do nothing
    }


    @Override
    public void onPupilSelected(int selectedValue, int index) {
        // do nothing
    }

    @Override
    public void onStepChanged(int value) {
        // do nothing
    }

    @Override
    public void onSpecification(Specification specification) {
        // do nothing
    }

    /**
     * The parameters take the old state before the new one, the reverse of the order that
     * StageStateTask's constructor uses.
     */
    @Override
    public void onStageStateChanged(LessonStage stage, LessonStage.State oldState, LessonStage.State newState, boolean userSelected) {
        // do nothing
    }

    @Override
    public void onRefresh() {
        // do nothing
    }

    @Override
    public void onChildProgress(LessonStage stage, Child child, int solutionMethodValue, int solutionMethodDelta, int commentValue) {
        // do nothing
    }

    @Override
    public void onChildAction(Child child, int childAction) {
        // do nothing
    }

    @Override
    public void onStatTypeChanged(BroadcastInfo.StatType newStatType) {
        // do nothing
    }

    @Override
    public void onPupilNamesToggled(boolean showPupilNames) {
        // do nothing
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
        // do nothing
    }
}
