/*
 * Turns one general compilation into a stream of CompilationWithMaterials, picking the source by
 * its custom flag. Custom compilations are loaded by id, their material ratings are merged in
 * through RatingRequestBuilder, and one result is emitted per custom compilation, each wrapped
 * with the same general DTO. Other compilations load materials for their search params and emit
 * the mapped result. Both paths switch to the computation scheduler before mapping.
 */
package app.compilations

import app.net.query.SearchParams
import app.search.MaterialsPageRequest
import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO

class CompilationFetcher(private val sources: CompilationSources) : io.reactivex.functions.Function<GeneralCompilationDTO, io.reactivex.Flowable<CompilationWithMaterials>> {

    override fun apply(dto: GeneralCompilationDTO): io.reactivex.Flowable<CompilationWithMaterials> {
        val isCustomCompilation = dto.isCustomCompilation
        return if (isCustomCompilation) {
            // The loaded list of custom compilations is flattened into single compilations
            sources.materialsRepository.loadCustomCompilation(dto.id.toString())
                    .flatMap(RatingRequestBuilder(sources))
                    .observeOn(sources.schedulerProvider.getComputationScheduler())
                    .flattenAsFlowable(ListPassThroughMapper)
                    .map(CustomCompilationMapper2(dto))
        } else {
            val materialsRepository = sources.materialsRepository
            val request = MaterialsPageRequest()
                    .withSearchParams(SearchParams.buildSearchParams(1, dto.searchParams))
            materialsRepository.loadMaterials(request)
                    .observeOn(sources.schedulerProvider.getComputationScheduler())
                    .toFlowable()
                    .map(MaterialsResultMapper(dto))
        }
    }
}
