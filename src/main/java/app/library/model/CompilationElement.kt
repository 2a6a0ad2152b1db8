/*
 * Wraps a compilation DTO with its cards and total count, and copies id, name and priority out of
 * the DTO.
 */
package app.library.model

import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO

data class CompilationElement(
    val compilation: GeneralCompilationDTO,
    val libraryElements: List<LibraryCardViewModel>,
    val totalCount: Long
) {

    /**
     * These are copied once at construction, since the DTO is not read again.
     */
    val id = compilation.id
    val name = compilation.name
    val priority = compilation.priority
}
