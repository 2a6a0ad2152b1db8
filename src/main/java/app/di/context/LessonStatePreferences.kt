/*
 * Stores a lesson's current stage id, end time and synchronized flag in default preferences. Each
 * key embeds both profileId and lessonId, so every profile and lesson pair has separate entries.
 * Writes use apply, so they are queued asynchronously and no result is returned.
 */
package app.di.context

import android.content.Context
import base.app.util.common.CommonUtils

class LessonStatePreferences(context: Context, profileId: Int, lessonId: Int) : BasePreferences(context) {
    /**
     * Only the key is built here, and this class writes no value under it.
     */
    val mucCommandsTimestampKey = CommonUtils.concatTwoInts(
        "handled_muc_commands_till_timestamp_profileid_",
        profileId,
        "_lessonid_",
        lessonId
    )
    val stageIdKey = CommonUtils.concatTwoInts(
        "lesson_saved_state_stage_id_for_profile",
        profileId,
        "_and_lesson_",
        lessonId
    )
    val endTimeKey = CommonUtils.concatTwoInts(
        "lesson_saved_state_end_time_for_profile", profileId, "_and_lesson_", lessonId
    )
    val synchronizedKey = CommonUtils.concatTwoInts(
        "lesson_saved_state_time_is_synchronized_for_profile",
        profileId,
        "_and_lesson_",
        lessonId
    )

    fun setCurrentStageId(stageId: Int) = preferences.edit().putInt(stageIdKey, stageId).apply()

    fun setEndTime(endTime: Long) = preferences.edit().putLong(endTimeKey, endTime).apply()

    fun setSynchronized(timeSynchronized: Boolean) =
        preferences.edit().putBoolean(synchronizedKey, timeSynchronized).apply()
}
