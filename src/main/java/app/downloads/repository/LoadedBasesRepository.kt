/*
 * Holds the preferences, materials repository, base cache and scheduler provider that the
 * downloads code reaches through public fields. It lists the cached bases whose status is LOADED.
 * The interactor fetches versions and books through materialsRepository and lists bases for
 * pendingBooks through loadedBasesParser.
 */
package app.downloads.repository

import app.auth.session.filterListContent
import app.factory.network.BaseCacheManager
import app.factory.storage.MaterialsRepository
import app.di.context.LibraryCardPreferences
import app.scheduler.SchedulerProvider
import ru.talrilix.school.library.model.TextbookComponent

class LoadedBasesRepository(
    val materialsSettingsManager: LibraryCardPreferences,
    val materialsRepository: MaterialsRepository,
    val loadedBasesParser: BaseCacheManager,
    val schedulerProvider: SchedulerProvider
) {
    /**
     * The listing is subscribed on getSingleScheduler, the same scheduler pendingBooks uses for
     * its own listing.
     */
    fun loadLoadedBases() = loadedBasesParser
        .listBases()
        .filterListContent(LoadedStatusFilter)
        .subscribeOn(schedulerProvider.getSingleScheduler())

    /**
     * Exact match on LOADED; paused, loading and reloading bases are rejected.
     */
    object LoadedStatusFilter : (BaseCacheManager.BaseAndVersion) -> Boolean {
        override fun invoke(baseAndVersion: BaseCacheManager.BaseAndVersion): Boolean {
            return baseAndVersion.status == TextbookComponent.ComponentStatus.LOADED
        }
    }
}
