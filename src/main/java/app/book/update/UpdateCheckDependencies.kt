/*
 * Bundles the preferences, textbook provider, update checker and scheduler provider passed
 * together to the update-check steps.
 */
package app.book.update

import app.di.context.AppPreferences
import app.lesson.modal.TextbookUpdateChecker
import app.scheduler.SchedulerProvider
import app.session2.TextBookProvider

class UpdateCheckDependencies (
    val baseSettingsManager:AppPreferences,
    val dataProvider:TextBookProvider,
    val bookUpdatesScanner: TextbookUpdateChecker,
    val schedulerProvider:SchedulerProvider
)
