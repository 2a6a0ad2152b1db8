/*
 * Writes loaded ratings into the materials of the custom compilations it was built with, changing
 * those material objects in place, and returns the same list. A material takes the rating of the
 * first entry whose id and type both match it.
 */
package app.compilations

import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO
import ru.talrilix.school.library.library.rating.core.repository.model.MaterialRatingDTO

class MaterialRatingMerger(private val compilations: List<CustomCompilationDTO>) : io.reactivex.functions.Function<List<MaterialRatingDTO>, List<CustomCompilationDTO>> {

    override fun apply(ratings: List<MaterialRatingDTO>): List<CustomCompilationDTO> {
        // A material keeps its own rating when no loaded rating matches it
        compilations
                .flatMap { it.materials ?: emptySet() }
                .forEach { material ->
                    material.rating = ratings
                            .firstOrNull { it.id == material.id && it.type == material.type }
                            ?.rating ?: material.rating
                }
        return compilations
    }
}
