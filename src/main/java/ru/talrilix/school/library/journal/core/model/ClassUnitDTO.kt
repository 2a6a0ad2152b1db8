/*
 * Represents a class unit that can be listed and picked at the CLASS_UNIT step of a pick list, as
 * mapped by Gson. The name returned through PickListElement comes from display_name, while
 * className holds the separate name key. Because id and name are private properties, their getters
 * and setters are written by hand.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep
import app.school.library.client.dialog.picklist.Step
import ru.talrilix.school.library.mvp.models.PickListElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
data class ClassUnitDTO(
    @field:SerializedName("id")
    private var id: Int? = 0,
    @field:SerializedName("class_level_id")
    var classLevelId: Int? = null,
    @field:SerializedName("display_name")
    private var name: String? = null,
    @field:SerializedName("name")
    val className: String? = null,
    @field:SerializedName("home_based")
    var homeBased: Boolean? = null
) : Serializable, PickListElement {
    override fun getId(): Int? = id

    override fun getName(): String? = name

    /**
     * Changing id or name after the unit is placed in a hash-based set or map changes its
     * hashCode.
     */
    fun setId(id: Int?) {
        this.id = id
    }

    fun setName(name: String?) {
        this.name = name
    }

    override fun getStep(): Step = Step.CLASS_UNIT


    /**
     * Compares only id, classLevelId and name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        // The class check on the line above guarantees that this cast succeeds.
        if (id != (other as ClassUnitDTO).id) return false
        return if (classLevelId != other.classLevelId) {
            false
        } else name == other.name
    }

    /**
     * Hashes the same three fields that equals compares, so equal units get equal hashes, and
     * units that differ only in className or homeBased count as equal.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (classLevelId ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }

}
