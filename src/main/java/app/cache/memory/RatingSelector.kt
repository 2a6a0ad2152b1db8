/*
 * Supplies a material's nullable rating, shaped to serve as a MaterialComparator extractor.
 */
package app.cache.memory

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

/**
 * Функция, возвращающая рейтинг материала
 */
object RatingSelector : (MaterialDTO) -> Float? {
    override fun invoke(material: MaterialDTO): Float? = material.rating
}
