/*
 * Builds one rating request from the materials of every custom compilation in a list and merges
 * the returned ratings back into those compilations, yielding the same list.
 */
package app.compilations

import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialRatingRequestDTO

class RatingRequestBuilder(private val sources: CompilationSources) : io.reactivex.functions.Function<List<CustomCompilationDTO>, io.reactivex.Single<List<CustomCompilationDTO>>> {

    override fun apply(data: List<CustomCompilationDTO>): io.reactivex.Single<List<CustomCompilationDTO>> {
        // Compilations with null materials add nothing; for example, two compilations holding
        // three materials and null give a request of three id and type pairs.
        val materials = (
                data.map { compilationDTO ->
                    compilationDTO.materials?.map { material ->
                        MaterialRatingRequestDTO.MaterialRatingInfoDTO(material.id, material.type)
                    } ?: emptyList()
                }).flatten()
        // Ratings are only requested for a non-empty list; on failure the list is returned unchanged
        return if (data.isEmpty()) {
            io.reactivex.Single.just(data)
        } else {
            sources.ratingRead.getMaterialRatings(materials)
                    .map(MaterialRatingMerger(data))
                    .onErrorReturn(FallbackToListFunction2(data))
        }
    }
}
