/*
 * Returns the received list of custom compilations unchanged, so flattenAsFlowable can emit each
 * compilation on its own.
 */
package app.compilations

import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO

internal object ListPassThroughMapper : io.reactivex.functions.Function<List<CustomCompilationDTO>, List<CustomCompilationDTO>> {

    override fun apply(data: List<CustomCompilationDTO>): List<CustomCompilationDTO> = data
}
