/*
 * Picks the first material whose type equals the given string; first throws NoSuchElementException
 * when nothing matches.
 */
package app.factory.storage.source

import io.reactivex.functions.Function
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class FirstMaterialByType(val type: String) : Function<List<MaterialDTO>, MaterialDTO> {
    override fun apply(materials: List<MaterialDTO>): MaterialDTO {
        return materials.first { type == it.type }
    }
}
