package app.cache.memory

import app.auth.session.addWordsIfNotBlank
import app.search.MaterialsPageRequest
import app.search.order.SortDirection
import ru.talrilix.school.library.library.core.repository.model.DetailedMaterial
import ru.talrilix.school.library.library.core.repository.model.MaterialDTO
import ru.talrilix.school.library.model.TextBook

/**
 * Кеш in memory для материалов
 */
class MaterialsMemoryCache {
    /*For direct access to MaterialDTO instances, the map is keyed with material id and type*/
    val materialsByKey = LinkedHashMap<Pair<Long, String>, MaterialDTO>()

    /*Search tags of each material, collected from its name, author, user name, description and publisher,
      keyed with material id and type*/
    val tagsByKey = LinkedHashMap<Pair<Long, String>, List<String>>()

    val materialsByRequest = LinkedHashMap<MaterialsPageRequest, List<MaterialDTO>>()

    val textBooksById = LinkedHashMap<Long, TextBook>()

    val detailedByKey = LinkedHashMap<Pair<Long, String>, DetailedMaterial>()

    fun indexMaterials(materials: List<MaterialDTO>) {
        for (material in materials) {
            // A null type is stored as an empty string, so lookups for such materials must also
            // pass "".
            materialsByKey[material.id to (material.type ?: "")] = material
            val tags = mutableListOf<String>()
            addWordsIfNotBlank(tags, material.name)
            addWordsIfNotBlank(tags, material.author)
            addWordsIfNotBlank(tags, material.userName)
            addWordsIfNotBlank(tags, material.description)
            addWordsIfNotBlank(tags, material.publisherName)
            // Re-indexing a material replaces its earlier tags instead of merging with them.
            tagsByKey[material.id to (material.type ?: "")] = tags
        }
    }

    class MaterialComparator<T : Comparable<T>>(
        val direction: SortDirection,
        val extractor: (MaterialDTO) -> T?
    ) : Comparator<MaterialDTO> {

        // Materials without a value go first; if both lack it, they are ordered by id
        fun compareNullable(o1: MaterialDTO, o2: MaterialDTO): Int {
            val value1 = extractor(o1)
            val value2 = extractor(o2)
            return when {
                // The id difference is cut to Int, so ids that differ by more than the Int range
                // can give the wrong sign.
                value1 == null && value2 == null -> (o1.id - o2.id).toInt()
                // A null value sorts before any present value in ascending order.
                value1 == null -> -1
                value2 == null -> 1
                else -> value1.compareTo(value2)
            }
        }

        override fun compare(o1: MaterialDTO, o2: MaterialDTO): Int = when (direction) {
            SortDirection.ASC -> compareNullable(o1, o2)
            // The whole null-aware result is negated, so in descending order missing values come
            // last and equal-null ties run by descending id.
            SortDirection.DESC -> -compareNullable(o1, o2)
        }

    }
}
