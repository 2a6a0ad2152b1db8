/*
 * Saves one material by indexing it, as a one-item list, in memory.
 */
package app.factory.storage

import ru.talrilix.school.library.library.core.repository.model.MaterialDTO

class MaterialSaver(private val repository: MaterialsRepository) : (MaterialDTO) -> Unit {

    override fun invoke(material: MaterialDTO) {
        repository.localStorage.memory.indexMaterials(listOf(material))
    }
}
