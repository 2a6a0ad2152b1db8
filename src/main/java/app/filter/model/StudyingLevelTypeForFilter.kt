/*
 * Studying level value whose equals and hashCode use only id, so entries that share an id but
 * differ in name are equal and collapse in a HashSet. getId() serves Identifiable alongside the
 * @JvmField field.
 */
package app.filter.model

import java.io.Serializable
import lesson.content.Identifiable

data class StudyingLevelTypeForFilter(
    val name: String,
    @JvmField val id: Int
) : Identifiable, Serializable {

    override fun getId(): Int = id

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StudyingLevelTypeForFilter

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id
    }

    override fun toString(): String {
        return "StudyingLevelTypeForFilter { id=$id, name='$name }"
    }
}
