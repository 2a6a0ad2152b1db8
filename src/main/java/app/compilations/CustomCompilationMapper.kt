/*
 * Maps each custom compilation loaded for a general compilation into a CompilationWithMaterials
 * that carries the general DTO it was built with.
 */
package app.compilations

import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO
import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO

internal class CustomCompilationMapper2(private val compilation: GeneralCompilationDTO) : io.reactivex.functions.Function<CustomCompilationDTO, CompilationWithMaterials> {

    override fun apply(customCompilationDTO: CustomCompilationDTO): CompilationWithMaterials {
        // Null materials become an empty list and a null total becomes 0, so a custom compilation
        // with no data still yields a result.
        return CompilationWithMaterials(
                compilation = compilation,
                materials = customCompilationDTO.materials ?: emptyList(),
                total = customCompilationDTO.total ?: 0
        )
    }
}
