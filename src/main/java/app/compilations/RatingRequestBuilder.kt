package app.compilations

import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialRatingRequestDTO

class RatingRequestBuilder(private val sources: CompilationSources) : v2.a.r.g<List<CustomCompilationDTO>, v2.a.m<List<CustomCompilationDTO>>> {

    override fun apply(data: List<CustomCompilationDTO>): v2.a.m<List<CustomCompilationDTO>> {
        // Collects id and type for every material across all compilations; a compilation with no
        // materials contributes nothing.
        val materials = v2.a.u.a.s0(
                data.map { compilationDTO ->
                    compilationDTO.materials?.map { material ->
                        MaterialRatingRequestDTO.MaterialRatingInfoDTO(material.id, material.type)
                    } ?: emptyList()
                })
        // Ratings are only requested for a non-empty list; on failure the list is returned unchanged
        return if (data.isEmpty()) {
            // An empty list is emitted at once, with no rating request made.
            v2.a.s.e.e.l(data)
        } else {
            // A rating failure falls back to the unrated list, so loading a compilation never
            // fails because of ratings.
            sources.ratingRead.getMaterialRatings(materials)
                    .l(MaterialRatingMerger(data))
                    .o(FallbackToListFunction2(data))
        }
    }
}
