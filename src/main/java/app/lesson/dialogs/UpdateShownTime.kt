package app.lesson.dialogs

import app.book.update.UpdateCheckDependencies

/**
 * Records that the textbook update dialog was shown to the current profile now; the update check
 * (ContactUpdateFilter) reads these two values before showing it again.
 */
fun UpdateCheckDependencies.updateShownTime() {
    val profileId = dataProvider.getProfile()?.profileId ?: 0
    baseSettingsManager.preferences.edit()
        .putInt("LAST_UPDATE_SHOW_USER", profileId)
        .putLong("LAST_UPDATE_SHOW_TIME", System.currentTimeMillis())
        .apply()
}
