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
) {
    /**
     * Every general compilation available to the user, each with the first page of its
     * materials, in the server's order.
     */
    val compilations: io.reactivex.Flowable<CompilationWithMaterials>
        get() = materialsRepository.remoteSource.api.getGeneralCompilations()
            .singleOrError()
            .flattenAsFlowable { it }
            .concatMap(CompilationFetcher(this))
}
