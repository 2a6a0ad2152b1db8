/*
 * Material type value whose data-class equality covers all three properties, while toString labels
 * typeId as id.
 */
package app.filter.model

import ru.talrilix.school.library.material_library.model.UrlParam

data class MaterialTypeForFilter(val typeId: Int, val name: String, val urlsMap: Map<UrlParam, String>) {

    override fun toString(): String {
        return "MaterialTypeForFilter(id=$typeId, name=$name, urlsMap=$urlsMap)"
    }

}
