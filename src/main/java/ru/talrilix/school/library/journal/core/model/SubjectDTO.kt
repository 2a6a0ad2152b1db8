package ru.talrilix.school.library.journal.core.model

import androidx.annotation.Keep

import app.school.library.client.dialog.picklist.Step

import java.io.Serializable

import ru.talrilix.school.library.mvp.models.PickListElement

import com.google.gson.annotations.SerializedName as b

@Keep
data class SubjectDTO(
    @field:b("id") private var id: Int? = 0,
    @field:b("name") private var name: String? = null,
    @field:b("created_at") var createdAt: String? = null,
    @field:b("updated_at") var updatedAt: String? = null,
    @field:b("deleted_at") var deletedAt: String? = null
) : PickListElement, Serializable {

    /**
     * Every subject reports the same picker step.
     */
    override fun getStep() = Step.SUBJECT
    /**
     * A null id is reported as 0, so a missing id and id 0 look the same to picker code.
     */
    override fun getId(): Int = id ?: 0
    override fun getName(): String? = name
}
