/*
 * Declares the properties that every book path entry must supply, with key and path typed non-null
 * and only the material type allowed to be null.
 */
package ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.book_path

import androidx.annotation.Keep
import ru.talrilix.school.library.library.core.repository.model.lesson_conduction_specific.UsedMaterialDTO

@Keep
abstract class PathDTO {
	abstract val key: String

	abstract val materialType: UsedMaterialDTO.MaterialType?

	abstract val path: String
}
