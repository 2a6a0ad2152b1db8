/*
 * Holds filter choices for education levels, studying levels, subjects and material types as four
 * maps whose keys carry a name and a mutable selected flag, with the model objects as values. Key
 * equality ignores the flag, so flags can flip in place and lookups match by name alone. copyFrom
 * clones keys and flags, equals compares only names and flags, and selectedValues and hasSelection
 * read the flags back.
 */
package app.filter.provider

import app.filter.model.MaterialTypeForFilter
import app.filter.model.StudyingLevelTypeForFilter
import library.filters.model.EducationLevel
import library.filters.model.MaterialTypeCatalog
import ru.talrilix.school.library.model.Subject

class FilterParametersCollection(private val includeMaterialTypePredicate: (MaterialTypeForFilter) -> Boolean) {

    /**
     * One unselected key per holder entry; associateBy keeps the last entry when two share a name.
     */
    val educationLevels: MutableMap<ParameterKey, EducationLevel> = EducationLevelsHolder.levels.associateBy { ParameterKey(it) }.toMutableMap()
    val studyingLevels: MutableMap<ParameterKey, StudyingLevelTypeForFilter> = StudyingLevelsHolder.levels.associateBy { ParameterKey(it) }.toMutableMap()
    val subjects: MutableMap<ParameterKey, Subject> = mutableMapOf()
    /**
     * The predicate runs once, here, and types it rejects never enter the map.
     */
    val materialTypes: MutableMap<ParameterKey, MaterialTypeForFilter> =
        MaterialTypeCatalog.types.filter { includeMaterialTypePredicate(it) }.associateBy { ParameterKey(it) }.toMutableMap()


    /**
     * True when every key here exists in other with the same selected flag; a key missing from
     * either side counts as a mismatch.
     */
    private fun <V> Map<ParameterKey, V>.matchesSelection(other: Map<ParameterKey, V>): Boolean {
        // Example: this {A selected}, other {A unselected}: find matches A by name, the flags
        // differ, so the result is false; the second check catches keys only in other.
        return !this.keys.any { key ->
            other.keys.find { it == key }?.let { it.selected != key.selected } ?: true
        } && other.keys.all { it in this.keys }
    }

    /**
     * Clears first so stale keys are dropped, then inserts fresh keys so later flag changes here
     * never touch other's keys; the values themselves are shared.
     */
    private fun <V> MutableMap<ParameterKey, V>.copyInto(other: Map<ParameterKey, V>) {
        clear()
        for (key in other.keys) {
            this[ParameterKey(key.value, key.selected)] = other[key]!!
        }
    }

    fun copyFrom(other: FilterParametersCollection) {
        educationLevels.copyInto(other.educationLevels)
        subjects.copyInto(other.subjects)
        materialTypes.copyInto(other.materialTypes)
        studyingLevels.copyInto(other.studyingLevels)
    }

    /**extracting selected objects
     */
    fun <T> selectedValues(map: Map<ParameterKey, T>): List<T> {
        // Reads the flag from the keys; for this class's maps, which are LinkedHashMaps, the
        // output keeps insertion order.
        val list = mutableListOf<T>()
        map.keys.forEach { parameterKey ->
            if (parameterKey.selected) {
                map[parameterKey]?.let {
                    list.add(it)
                }
            }
        }
        return list
    }

    fun clearSelection() {
        listOf(educationLevels, subjects, materialTypes, studyingLevels)
            .forEach { parametersMap ->
                parametersMap.forEach { it.key.selected = false }
            }
    }


    /**
     * Model values are never compared, only names and flags.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FilterParametersCollection

        if (!educationLevels.matchesSelection(other.educationLevels)) return false
        if (!subjects.matchesSelection(other.subjects)) return false
        if (!materialTypes.matchesSelection(other.materialTypes)) return false
        if (!studyingLevels.matchesSelection(other.studyingLevels)) return false

        return true
    }

    fun hasSelection(): Boolean {
        return selectedValues(subjects).isNotEmpty() || selectedValues(materialTypes).isNotEmpty() ||
                selectedValues(studyingLevels).isNotEmpty() || selectedValues(educationLevels).isNotEmpty()
    }

    /**
     * Constant because equals ignores values, so a hash over the full fields would not stay
     * consistent with it.
     */
    override fun hashCode(): Int {
        return 1
    }

    /**
     * Only value counts in equals and hashCode, so selected can change while the key sits in a
     * hash map without breaking lookups.
     */
    class ParameterKey(val value: String, var selected: Boolean = false) {

        constructor(educationLevel: EducationLevel) : this(educationLevel.name)

        constructor(subject: Subject) : this(subject.name)

        constructor(tp: MaterialTypeForFilter) : this(tp.name)

        constructor(studyingLevel: StudyingLevelTypeForFilter) : this(studyingLevel.name)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ParameterKey

            if (value != other.value) return false

            return true
        }

        override fun hashCode(): Int {
            return value.hashCode()
        }
    }
}
