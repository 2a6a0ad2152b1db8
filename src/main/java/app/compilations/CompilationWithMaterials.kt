/*
 * Pairs a general compilation with a list of materials and a total count.
 */
package app.compilations

import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

data class CompilationWithMaterials(
        val compilation: GeneralCompilationDTO,
        val materials: List<MaterialDTO>,
        val total: Long
)
