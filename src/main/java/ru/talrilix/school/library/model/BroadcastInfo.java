/*
 * Holds, per device type, what is being broadcast: either a lesson stage index or a statistics
 * view, plus one flag for showing the right answer in statistics. The two setBroadcasting
 * overloads keep the maps exclusive per device, so setting a real stage index blanks that device's
 * stat type and setting a non-null stat type resets its index to -1. Each setter returns whether
 * the stored value changed. Jackson builds instances through the annotated constructor, and
 * clear() empties both maps and resets the flag.
 */
package ru.talrilix.school.library.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

import ru.talrilix.school.library.api2.model.LessonStageBookItem;
import ru.talrilix.school.library.api2.util.Tags;

import base.app.util.common.CommonUtils;

public class BroadcastInfo {

    public enum StatType { SUMMARY, PUPILS, QUESTIONS }

    /**
     * Broadcast lesson stage index per device type (-1 if none)
     */
    @JsonProperty("broadcastContentMap") private Map<LessonStageBookItem.DeviceType, Integer> broadcastContentMap = new HashMap<>();

    /**
     * Broadcast statistics type per device type
     */
    @JsonProperty("broadcastStatisticMap") private Map<LessonStageBookItem.DeviceType, StatType> broadcastStatisticMap = new HashMap<>();

    /**
     * Whether the right answer is shown in statistics.
     */
    private boolean isShowingRightAnswerInStat = false;

    public BroadcastInfo() {}

    public void clear() {
        broadcastContentMap.clear();
        broadcastStatisticMap.clear();
        isShowingRightAnswerInStat = false;
    }

    /**
     * A device never set reads as -1, the same value that choosing a statistics view stores.
     */
    public int getBroadcastIndex(LessonStageBookItem.DeviceType deviceType) {
        Integer index = broadcastContentMap.get(deviceType);
        return index != null ? index.intValue() : -1;
    }

    /**
     * Gives null both for a device never set and for one whose statistics view was blanked by
     * setting a stage index.
     */
    public StatType getBroadcastingTypeStat(LessonStageBookItem.DeviceType deviceType) {
        return broadcastStatisticMap.get(deviceType);
    }

    public boolean isShowingRightAnswerInStat() {
        return isShowingRightAnswerInStat;
    }

    /* used by jackson */
    @JsonCreator
    public BroadcastInfo(@JsonProperty("broadcastContentMap") Map<LessonStageBookItem.DeviceType, Integer> broadcastContentMap,
                         @JsonProperty("broadcastStatisticMap") Map<LessonStageBookItem.DeviceType, StatType> broadcastStatisticMap, @JsonProperty("isShowingRightAnswerInStat") boolean isShowingRightAnswerInStat) {
        // The maps are stored as passed, not copied, so the instance shares them with whoever
        // built them.
        this.broadcastContentMap = broadcastContentMap;
        this.broadcastStatisticMap = broadcastStatisticMap;
        this.isShowingRightAnswerInStat = isShowingRightAnswerInStat;
    }

    /**
            * @return true if the index has been actually modified.
    */
    public boolean setBroadcasting(LessonStageBookItem.DeviceType deviceType, int index) {
        Integer oldId = broadcastContentMap.put(deviceType, index);
        // An absent entry counts as -1, so setting -1 on a new device returns false while setting
        // 3 returns true.
        if (oldId == null) oldId = -1;
        // Setting -1 leaves the stat type untouched, but any real index clears it, keeping the key
        // with a null value.
        if (index != -1) broadcastStatisticMap.put(deviceType, null);
        return oldId.intValue() != index;
    }

    /**
     * @return true if the statType has been actually modified.
     */
    public boolean setBroadcasting(LessonStageBookItem.DeviceType deviceType, StatType statType) {
        StatType oldStatType = broadcastStatisticMap.put(deviceType, statType);
        // A null stat type leaves the stage index as it was, and enum values compare safely by
        // identity below.
        if (statType != null) broadcastContentMap.put(deviceType, -1);
        return oldStatType != statType;
    }

    public void setShowingRightAnswerInStat(boolean showingRightAnswerInStat) {
        // The change is logged under the IN_LESSON tag before it is stored.
        Tags.d(CommonUtils.appendTwo(new StringBuilder(), showingRightAnswerInStat ? "" : "не ", "показываем правильный ответ"), "IN_LESSON");
        isShowingRightAnswerInStat = showingRightAnswerInStat;
    }
}
