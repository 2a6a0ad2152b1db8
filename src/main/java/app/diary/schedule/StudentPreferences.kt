package app.diary.schedule

import app.auth3.UserPreferences

/*
 * What the pupil's schedule load remembers about the chosen pupil, for the screens opened from the
 * diary: the pupil's groups, class unit, EC and AE groups and all the pupil's profiles. Lists are
 * stored comma-joined, as "user_group_ids" is read back by UserPreferences.getUserGroupIds().
 */

private fun UserPreferences.putIds(key: String, ids: List<Int?>) = synchronized(this) {
    preferences.edit().putString(key, ids.filterNotNull().joinToString(",")).commit()
}

private fun UserPreferences.readIds(key: String): List<Int> =
    preferences.getString(key, "").orEmpty().split(",").mapNotNull { it.toIntOrNull() }

var UserPreferences.groupIds: List<Int>
    get() = readIds("user_group_ids")
    set(value) { putIds("user_group_ids", value) }

var UserPreferences.classUnitId: Int
    get() = preferences.getInt("class_unit_id", 0)
    set(value) = synchronized(this) { preferences.edit().putInt("class_unit_id", value).commit(); Unit }

var UserPreferences.ecGroupIds: List<Int?>
    get() = readIds("ec_group_ids")
    set(value) { putIds("ec_group_ids", value) }

var UserPreferences.aeGroupIds: List<Int?>
    get() = readIds("ae_group_ids")
    set(value) { putIds("ae_group_ids", value) }

var UserPreferences.studentProfileIds: List<Int>
    get() = readIds("student_profile_ids")
    set(value) { putIds("student_profile_ids", value) }
