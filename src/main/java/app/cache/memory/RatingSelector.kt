package app.cache.memory

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

/**
 * Функция, возвращающая рейтинг материала
 */
object RatingSelector : (MaterialDTO) -> Comparable<*>? {
    override fun invoke(material: MaterialDTO): Comparable<*>? = material.rating
}
