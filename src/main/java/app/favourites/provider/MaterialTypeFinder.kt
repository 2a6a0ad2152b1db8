/*
 * Picks the first material whose type equals the given type. Kotlin's first throws
 * NoSuchElementException when none matches, which fails the stream.
 */
package app.favourites.provider

import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class MaterialTypeFinder(
    private val materialType: String
) : Function<List<MaterialDTO>, MaterialDTO> {
    override fun apply(it: List<MaterialDTO>): MaterialDTO {
        return it.first { material -> material.type == materialType }
    }
}
