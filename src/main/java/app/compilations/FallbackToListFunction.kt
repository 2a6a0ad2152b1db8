/*
 * Error handler that ignores the throwable and returns the list given at construction, for use
 * with onErrorReturn.
 */
package app.compilations

import ru.talrilix.school.library.library.core.repository.model.CustomCompilationDTO

class FallbackToListFunction2(private val fallback: List<CustomCompilationDTO>) : io.reactivex.functions.Function<Throwable, List<CustomCompilationDTO>> {

    override fun apply(throwable: Throwable): List<CustomCompilationDTO> = fallback
}
