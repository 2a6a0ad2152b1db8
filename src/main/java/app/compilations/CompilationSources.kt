package app.compilations

import app.factory.storage.MaterialsRepository
import app.favourites.provider.MaterialRatingSource
import app.folder.provider.SelectFolderInteractor as AppSettings
import app.scheduler.SchedulerProvider

/**
 * Groups the dependencies the compilation mappers need, so they are passed around as one value.
 */
class CompilationSources(
        val selectFoldersInteractor: AppSettings,
        val ratingRead: MaterialRatingSource,
        val materialsRepository: MaterialsRepository,
        val schedulerProvider: SchedulerProvider
)
