/*
 * Success callback for the repository's load chains: each received material goes to the
 * repository's local storage through saveDetailedMaterial.
 */
package app.materials.detail

import io.reactivex.functions.Consumer
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial

class MaterialCacheWriter(private val repository: DetailedMaterialRepository)
    : Consumer<DetailedMaterial> {
    override fun accept(material: DetailedMaterial) {
        repository.local.saveDetailedMaterial(material)
    }
}
