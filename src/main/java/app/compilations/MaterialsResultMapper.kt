/*
 * Wraps a loaded cached page as a CompilationWithMaterials for the general compilation given at
 * construction, using the page's materials as the compilation's material list.
 */
package app.compilations

import app.cache.paging.CachedPage
import ru.talrilix.school.library.library.core.repository.model.GeneralCompilationDTO

class MaterialsResultMapper(private val compilation: GeneralCompilationDTO) : io.reactivex.functions.Function<CachedPage, CompilationWithMaterials> {

    override fun apply(cachedPage: CachedPage): CompilationWithMaterials {
        return CompilationWithMaterials(
                compilation = compilation,
                materials = cachedPage.page.materials,
                total = cachedPage.id
        )
    }
}
