package app.compilations

import app.net.query.SearchParams
import app.factory.storage.request.MaterialsPageRequest
import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO

class CompilationFetcher(private val sources: CompilationSources) : v2.a.r.g<GeneralCompilationDTO, v2.a.d<CompilationWithMaterials>> {

    /**
     * Custom compilations are loaded by id with ratings merged in; others are searched by their
     * own search params.
     */
    override fun apply(dto: GeneralCompilationDTO): v2.a.d<CompilationWithMaterials> {
        val isCustomCompilation = dto.isCustomCompilation
        return if (isCustomCompilation) {
            // The loaded list of custom compilations is flattened into single compilations
            v2.a.s.e.e.j(sources.materialsRepository.loadCustomCompilation(dto.id.toString())
                    .j(RatingRequestBuilder(sources))
                    .m(sources.schedulerProvider.computationScheduler), ListPassThroughMapper)
                    .h(CustomCompilationMapper2(dto))
        } else {
            val materialsRepository = sources.materialsRepository
            val request = MaterialsPageRequest()
                    .withSearchParams(SearchParams.buildSearchParams(1, dto.searchParams))
            materialsRepository.loadMaterials(request)
                    .m(sources.schedulerProvider.computationScheduler)
                    .t()
                    .h(MaterialsResultMapper(dto))
        }
    }
}
