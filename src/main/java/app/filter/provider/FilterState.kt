/*
 * Mutable snapshot of the library filter. It holds sets of selected items, subjects, education
 * levels, material types and studying levels, plus query, sort, level, version and date bounds.
 * FilterStateMapper fills one per emission through addUnique, and value equality lets two
 * snapshots be compared.
 */
package app.filter.provider

import app.filter.model.MaterialTypeForFilter
import app.filter.model.StudyingLevelTypeForFilter
import library.filters.model.EducationLevel
import ru.talrilix.school.library.api2.util.Tags
import ru.talrilix.school.library.library.core.repository.model.ControllableItemDTO
import ru.talrilix.school.library.material_library.model.SortParams
import ru.talrilix.school.library.model.Subject

class FilterState() {
    var items = HashSet<ControllableItemDTO>()
    val subjects = HashSet<Subject>()
    val types = HashSet<MaterialTypeForFilter>()
    var version = 0L
    var sortParams = SortParams()
    /**
     * Equal only when version, studyingLevel, sortParams, searchQuery and all five sets match;
     * fromDate and toDate are not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterState) return false

        if (version != other.version) return false
        if (studyingLevel != other.studyingLevel) return false
        if (items != other.items) return false
        if (sortParams != other.sortParams) return false
        if (searchQuery != other.searchQuery) return false
        if (educationLevels != other.educationLevels) return false
        if (subjects != other.subjects) return false
        if (levels != other.levels) return false
        if (types != other.types) return false

        return true
    }

    override fun hashCode(): Int {
        var result = items.hashCode()
        result = 31 * result + sortParams.hashCode()
        result = 31 * result + searchQuery.hashCode()
        result = 31 * result + educationLevels.hashCode()
        result = 31 * result + subjects.hashCode()
        result = 31 * result + types.hashCode()
        result = 31 * result + levels.hashCode()
        // version is a Long, so toInt() keeps only its low 32 bits for the hash.
        result = 31 * result + version.toInt()
        result = 31 * result + studyingLevel
        return result
    }

    val educationLevels = HashSet<EducationLevel>()
    val levels = HashSet<StudyingLevelTypeForFilter>()
    var searchQuery = ""
    var studyingLevel = 3
    /**
     * -1 marks an open bound; FilterStateMapper replaces both only when a slider is off its end.
     */
    var fromDate = -1L
    var toDate = -1L

    /**
     * Returns true when the element was new. A duplicate leaves the set unchanged and is logged at
     * info level with a fresh Throwable to carry a stack trace.
     */
    fun <T: Any> addUnique(element: T, collection: MutableSet<T>): Boolean {
        val result = collection.add(element)
        if (result) Tags.d("Добавили $element в $collection", "MATERIAL_LIBRARY")
        else Tags.i("$element уже существует в $collection", Throwable(), "MATERIAL_LIBRARY")
        return result
    }
}
