/*
 * Lets through only used materials whose type is BookVersion; any other object fails its cast with
 * ClassCastException.
 */
package app.auth.session

import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO
import io.reactivex.functions.Predicate

object BookVersionMaterialFilter : Predicate<Any?> {
    override fun test(material: Any): Boolean {
        return (material as UsedMaterialDTO).materialType === UsedMaterialDTO.MaterialType.BookVersion
    }
}
