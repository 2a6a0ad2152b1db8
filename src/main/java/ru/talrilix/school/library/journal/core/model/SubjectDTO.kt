/*
 * Holds a subject read from JSON so it can be shown as a pick-list element. The interface getters
 * expose the private id and name and tag the item with Step.SUBJECT.
 */
package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep

import app.school.library.client.dialog.picklist.Step

import java.io.Serializable

import ru.talrilix.school.library.mvp.models.PickListElement

import com.google.gson.annotations.SerializedName

@Keep
data class SubjectDTO(
    @field:SerializedName("id") private var id: Int? = 0,
    @field:SerializedName("name") private var name: String? = null,
    @field:SerializedName("created_at") var createdAt: String? = null,
    @field:SerializedName("updated_at") var updatedAt: String? = null,
    @field:SerializedName("deleted_at") var deletedAt: String? = null
) : PickListElement, Serializable {

    override fun getStep() = Step.SUBJECT
    /**
     * A null id reads as 0, the same value the constructor uses by default.
     */
    override fun getId(): Int = id ?: 0
    override fun getName(): String? = name
}
